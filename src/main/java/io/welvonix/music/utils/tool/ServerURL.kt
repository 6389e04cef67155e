/*
 * Each constant carries its base address in value. values() returns them in declaration order:
 * ONLINE, TEST, DEVELOP, IDC_QA.
 */
package io.welvonix.music.utils.tool

/** The backend's known addresses; SplashActivity picks the list of fallbacks from the one in use. */
enum class ServerURL(val value: String) {
    ONLINE("https://app.example"),
    TEST("http://test.example"),
    DEVELOP("http://192.168.103.150"),
    IDC_QA("http://qa.example")
}
