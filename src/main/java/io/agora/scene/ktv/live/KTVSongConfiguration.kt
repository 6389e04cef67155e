package io.agora.scene.ktv.live

/**
 * 一首 K 歌曲目的播放设置，由 KTVApi 的 playSong / joinChorus 传入；KTVApi 尚无实现，也无人读取其内容。
 */
class KTVSongConfiguration
