package cn.belleren.bridge

/**
 * ToolsBridge names each task and callback by the command it serves; these names join them to the
 * classes that do the work.
 */
typealias showDatePickTask = ShowDatePickTask
typealias openDatePickerTask = OpenDatePickerTask
typealias openDatePicker1Task = OpenDatePicker1Task
typealias openDatePicker2Task = OpenDatePicker2Task
typealias openPhotoAlbumTask = OpenPhotoAlbumTask
typealias openCameraTask = OpenCameraTask
typealias playEffectTask = PlayEffectTask
typealias playEffectWithHeadTask = PlayEffectWithHeadsTask
typealias playDoubleHeadEffectTask = PlayDoubleHeadsEffectTask
typealias stopEffectTask = StopEffectTask
typealias setStatusFontBackgroundColorTask = StatusFontBackgroundColorTask
typealias keepScreenTask = KeepScreenTask
typealias exitAppListener = ExitAppListener
typealias saveToAlbumCallback = SaveToAlbumCallback
typealias openNeedPermissionTask = OpenNeedPermissionTask
typealias openVideoRecordPermissionTask = OpenVideoRecordPermissionTask
typealias openReadPhoneStatePermissonTask = OpenReadPhoneStatePermissonTask
typealias initSdkCallback = ParseFunIsSuccessCallback
typealias openRecorderPermissonCallback = ParseFunIsSuccessCallback
typealias openLocationPermissonCallback = ParseFunIsSuccessCallback
typealias openAlbumPermissionCallback = ParseFunIsSuccessCallback
typealias openCameaPermissionCallback = ParseFunIsSuccessCallback
typealias getLocationCallback = ReGetLocationCallback
typealias reGetLocationCallback = ReGetLocationCallback

fun stopAllEffectTask() = StopAllGiftTask

fun clipboardDoneTask() = CopySuccessToastTask

typealias openWeChatToPayCallback = ParseFunIsSuccessCallback
typealias openAliPayTask = OpenAliPayTask
typealias wxShareAppCallback = WxShareAppCallback
typealias wxSharePictrueContentCallback = WxSharePictureContentCallback

fun startAliPayCallback(certifyId: String?, luaFunc: Int) =
    CertifyLogCallback(kotlin.jvm.internal.Ref.ObjectRef<String?>().apply { element = certifyId }, luaFunc)
