package com.engine.lib

/**
 * These groups are read by CAgora and CAgoraEngine. Each value is a companion val, not const, so
 * it is read through a getter rather than inlined.
 */
class Rtc {
    class Profile // 默认
    {
        companion object {
            val COMMUNICATION = 0

            // 直播（连麦）
            val BROADCASTING = 1

            // 游戏
            val GAME = 2
        }
    }

    /**
     * Roles start at 1, so 0 names no role.
     */
    class RoleType {
        companion object {
            // 直播
            val BROADCASTER = 1

            // 观众
            val AUDIENCE = 2
        }
    }

    class ConnectionChangedType {
        companion object {
            val TOKEN_EXPIRED = 9
        }
    }

    class AudioProfile {
        companion object {
            // 默认设置
            val DEFAULT = 0

            // 语音标准
            val SPEECH_STANDARD = 1
            /**
             * Each stereo profile is its non-stereo counterpart plus one.
             */
            val MUSIC_STANDARD = 2
            val MUSIC_STANDARD_STEREO = 3
            val MUSIC_HIGH_QUALITY = 4
            val MUSIC_HIGH_QUALITY_STEREO = 5
        }
    }

    class AudioScenario {
        companion object {
            // 默认
            val DEFAULT = 0

            // 聊天室
            val CHATROOM_ENTERTAINMENT = 1

            // 教育
            val EDUCATION = 2

            // 游戏流媒体
            val GAME_STREAMING = 3

            // 演播室
            val SHOWROOM = 4

            // 游戏
            val CHATROOM_GAMING = 5

            // IOT
            val IOT = 6

            // 会议
            val MEETING = 7
        }
    }

    /**
     * Nonzero presets group by their second byte: 0x01 room acoustics, 0x02 voice changer, 0x03
     * style, 0x04 pitch correction. The third byte numbers entries within a group from 0x01, e.g.
     * 0x02020300 is the third voice changer.
     */
    class AudioEffectPreset {
        companion object {
            // 默认，关闭音效
            val AUDIO_EFFECT_OFF = 0

            // KTV
            val ROOM_ACOUSTICS_KTV = 0x02010100

            // 演唱会
            val ROOM_ACOUSTICS_VOCAL_CONCERT = 0x02010200

            // 录音棚
            val ROOM_ACOUSTICS_STUDIO = 0x02010300

            // 留声机
            val ROOM_ACOUSTICS_PHONOGRAPH = 0x02010400

            // 虚拟立体声
            val ROOM_ACOUSTICS_VIRTUAL_STEREO = 0x02010500

            // 空间
            val ROOM_ACOUSTICS_SPACIAL = 0x02010600

            // 空灵
            val ROOM_ACOUSTICS_ETHEREAL = 0x02010700

            // 3D 人声
            val ROOM_ACOUSTICS_3D_VOICE = 0x02010800

            // 大叔
            val VOICE_CHANGER_EFFECT_UNCLE = 0x02020100

            // 老男人
            val VOICE_CHANGER_EFFECT_OLDMAN = 0x02020200

            // 男孩
            val VOICE_CHANGER_EFFECT_BOY = 0x02020300

            // 姐妹
            val VOICE_CHANGER_EFFECT_SISTER = 0x02020400

            // 女孩
            val VOICE_CHANGER_EFFECT_GIRL = 0x02020500

            // 猪八戒
            val VOICE_CHANGER_EFFECT_PIGKING = 0x02020600

            // 绿巨人
            val VOICE_CHANGER_EFFECT_HULK = 0x02020700

            val STYLE_TRANSFORMATION_RNB = 0x02030100

            val STYLE_TRANSFORMATION_POPULAR = 0x02030200

            val PITCH_CORRECTION = 0x02040100

        }
    }

    /**
     * Nonzero presets group by their second byte: 0x01 chat, 0x03 timbre. The third byte numbers
     * entries within a group from 0x01.
     */
    class VoiceBeautifierPreset {
        companion object {
            // 默认，关闭美声效果
            val VOICE_BEAUTIFIER_OFF = 0

            // 美妙歌声。磁性
            val CHAT_BEAUTIFIER_MAGNETIC = 0x01010100

            // 美妙歌声。清新
            val CHAT_BEAUTIFIER_FRESH = 0x01010200

            // 美妙歌声。活力
            val CHAT_BEAUTIFIER_VITALITY = 0x01010300

            // 洪亮
            val TIMBRE_TRANSFORMATION_VIGOROUS = 0x01030100

            // 低沉
            val TIMBRE_TRANSFORMATION_DEEP = 0x01030200

            // 醇厚
            val TIMBRE_TRANSFORMATION_MELLOW = 0x01030300

            // 假音
            val TIMBRE_TRANSFORMATION_FALSETTO = 0x01030400

            // 饱满
            val TIMBRE_TRANSFORMATION_FULL = 0x01030500

            // 清脆
            val TIMBRE_TRANSFORMATION_CLEAR = 0x01030600

            // 圆润
            val TIMBRE_TRANSFORMATION_RESOUNDING = 0x01030700

            // 空灵
            val TIMBRE_TRANSFORMATION_RINGING = 0x01030800
        }
    }


}
