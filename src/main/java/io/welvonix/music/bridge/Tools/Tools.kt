/*
 * Empty nested classes whose companion objects serve as namespaces that other files extend with
 * functions, such as Tools.Cache.Companion.getGameFinder.
 */
package io.welvonix.music.bridge.Tools

class Tools {
    //设备、系统能力
    class System {
        companion object
    }

    class Media {
        companion object

    }

    class DownLoad {
        companion object
    }

    class UpLoad {
        companion object
    }

    //解压,压缩
    class Uncompress {
        companion object
    }

    //数据存取
    class Database {
        companion object
    }

    class Cache {
        companion object
    }

    class Device{
        companion object
    }
}
