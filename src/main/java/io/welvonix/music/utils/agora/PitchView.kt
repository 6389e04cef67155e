/*
 * Singleton scorer driven from outside. loadLrcFromUrl fills sentences on a background thread.
 * updateTime moves the clock and settles every sentence whose end has passed. updateLocalPitch
 * adds one sample to the tone that holds the current time. Per-sentence state lives in toneSum and
 * toneHits, one slot per tone, and startSentence rebuilds them whenever sentenceIndex moves; the
 * methods that change state lock on the instance.
 */
package io.welvonix.music.utils.agora

import android.util.Log
import java.net.URL
import kotlin.concurrent.thread
import kotlin.math.abs
import kotlin.math.ln

/**
 * K 歌打分：把本地人声音高与歌词里当前时间那个音的参考音高比较。
 *
 * 歌词是带音高的 XML：<sentence> 里的每个 <tone begin="秒" end="秒" pitch="Hz">。
 * 每个音高得分 = 100 - 打分等级 × 相差的半音数 + 补偿分，限制在 0..100；一个音的分数是它收到的音高得分的平均，
 * 低于每音最低分记 0，没唱到也记 0。一句结束时（updateTime 越过句尾）句分 = 各音平均分 / 100 × 每句分数，
 * 通过 onScore(句分, 初始分 + 已结算句分之和, 初始分 + 每句分数 × 句数) 回调。
 */
class PitchView private constructor() {

    interface OnSingScoreListener {
        // 当前时间的原唱参考音高，以及至今比较过的音高个数
        fun onOriginalPitch(pitch: Float, totalCount: Int)
        fun onScore(score: Double, cumulativeScore: Double, totalScore: Double)
    }

    private class Tone(val begin: Long, val end: Long, val pitch: Float)

    @Volatile
    private var sentences: List<List<Tone>> = emptyList()
    private var listener: OnSingScoreListener? = null

    private var mInitialScore = 0f
    private var mMinimumScorePerTone = 40f
    private var mScorePerSentence = 100
    private var mScoreLevel = 10f
    private var mScoreCompensationOffset = 0f

    private var time = 0L
    private var sentenceIndex = 0
    /**
     * These run parallel to the current sentence's tones: the summed sample scores and the sample
     * count for each tone. Both are empty once every sentence has been settled.
     */
    private var toneSum = DoubleArray(0)
    private var toneHits = IntArray(0)
    private var pitchCount = 0
    private var sentenceScoreSum = 0.0

    fun setSingScoreListener(listener: OnSingScoreListener?) {
        this.listener = listener
    }

    fun hasLrc(): Boolean = sentences.isNotEmpty()

    // 后台下载并解析歌词，完成前 hasLrc() 为 false
    fun loadLrcFromUrl(lrcUrl: String) {
        // The old lyrics are dropped before the download, so nothing is scored against them while
        // the new ones load.
        synchronized(this) {
            sentences = emptyList()
            resetPitch()
        }
        thread {
            try {
                // Any failure ends in the catch and leaves no lyrics. This includes a tone lacking
                // begin, end or pitch, where the !! throws.
                val parsed = parse(URL(lrcUrl).readText())
                synchronized(this) {
                    // sentences is @Volatile so that hasLrc, which takes no lock, sees the new
                    // list.
                    sentences = parsed
                    resetPitch()
                }
                Log.d("PitchView", "歌词加载完成 ${parsed.size} 句 $lrcUrl")
            } catch (e: Exception) {
                Log.e("PitchView", "歌词加载失败 $lrcUrl $e")
            }
        }
    }

    private fun parse(xml: String): List<List<Tone>> {
        val attr = Regex("(\\w+)=\"([^\"]*)\"")
        return Regex("<sentence\\b.*?</sentence>", RegexOption.DOT_MATCHES_ALL).findAll(xml).map { sentence ->
            Regex("<tone\\b([^>]*)>").findAll(sentence.value).map { tone ->
                val a = attr.findAll(tone.groupValues[1]).associate { it.groupValues[1] to it.groupValues[2] }
                // Times are in seconds in the XML and in milliseconds here, so begin="12.5"
                // becomes 12500.
                Tone((a["begin"]!!.toDouble() * 1000).toLong(), (a["end"]!!.toDouble() * 1000).toLong(), a["pitch"]!!.toFloat())
            }.filter { it.pitch > 0 }.toList()
        }.filter { it.isNotEmpty() }.toList()
    }

    @Synchronized
    fun resetPitch() {
        time = 0
        sentenceIndex = 0
        pitchCount = 0
        sentenceScoreSum = 0.0
        startSentence()
    }

    private fun startSentence() {
        val size = sentences.getOrNull(sentenceIndex)?.size ?: 0
        toneSum = DoubleArray(size)
        toneHits = IntArray(size)
    }

    // 播放进度（毫秒）；越过句尾的句子在此结算
    @Synchronized
    fun updateTime(time: Long) {
        this.time = time
        // A sentence ends at its last tone's end. When time jumps past several ends, each is
        // settled in turn, and sentences that were skipped over got no samples, so they score 0.
        while (sentenceIndex < sentences.size && time >= sentences[sentenceIndex].last().end) {
            var sum = 0.0
            for (i in toneSum.indices) {
                val toneScore = if (toneHits[i] > 0) toneSum[i] / toneHits[i] else 0.0
                if (toneScore >= mMinimumScorePerTone) sum += toneScore
            }
            // Example with 100 per sentence and a minimum of 40: three tones averaging 90, 30 and
            // an unsung 0 keep only the 90. That gives 90 / 3 / 100 × 100 = 30.
            val score = sum / toneSum.size / 100 * mScorePerSentence
            sentenceScoreSum += score
            sentenceIndex++
            startSentence()
            // totalScore is the most that can be reached. For example, an initial 0 with 20
            // sentences of 100 each gives 2000.
            listener?.onScore(score, mInitialScore + sentenceScoreSum, (mInitialScore + mScorePerSentence * sentences.size).toDouble())
        }
    }

    // 本地人声音高（Hz，0 表示没有声音），与当前时间的参考音比较
    @Synchronized
    fun updateLocalPitch(pitch: Float) {
        val sentence = sentences.getOrNull(sentenceIndex) ?: return
        // Only the tone whose [begin, end) holds the current time gets the sample. Between tones
        // the sample is ignored and not counted.
        val i = sentence.indexOfFirst { time >= it.begin && time < it.end }
        if (i < 0) return
        val ref = sentence[i].pitch
        pitchCount++
        listener?.onOriginalPitch(ref, pitchCount)
        // Silence counts as a 0 sample and pulls the tone's average down. Example: against a 440
        // Hz reference, singing 466.16 Hz is 12 × log2(1.0595) ≈ 1 semitone, so with level 10 and
        // no offset the sample scores 90.
        val score = if (pitch <= 0) 0.0 else {
            val semitones = abs(12 * ln(pitch / ref.toDouble()) / ln(2.0))
            (100 - mScoreLevel * semitones + mScoreCompensationOffset).coerceIn(0.0, 100.0)
        }
        toneSum[i] += score
        toneHits[i]++
    }

    fun setmInitialScore(initialScore: Float) { mInitialScore = initialScore }
    fun setminimumScorePerTone(minimumScore: Float) { mMinimumScorePerTone = minimumScore }
    fun setScorePerSentence(score: Int) { mScorePerSentence = score }
    fun getScorePerSentence(): Int = mScorePerSentence
    fun setScoreLevel(level: Float) { mScoreLevel = level }
    fun getScoreLevel(): Float = mScoreLevel
    fun setScoreCompensationOffset(offset: Float) { mScoreCompensationOffset = offset }
    fun getScoreCompensationOffset(): Float = mScoreCompensationOffset

    companion object {
        private val instance = PitchView()

        @JvmStatic
        fun getInstance(): PitchView = instance
    }
}
