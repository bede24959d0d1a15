package com.torteren.secondmoveliveproject.activity.mine

import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.luck.picture.lib.entity.LocalMedia
import com.storage.oss.upload.client.OssUploader
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack
import com.tencent.RxRetrofitHttp.exception.ApiException
import com.torteren.secondmoveliveproject.bean.EditDataWorkBean
import com.torteren.secondmoveliveproject.bean.EditNianShouRuBean
import com.torteren.secondmoveliveproject.bean.EditShenGaoBean
import com.torteren.secondmoveliveproject.bean.EditTizhongBean
import com.torteren.secondmoveliveproject.utils.ConfigUtils
import com.torteren.secondmoveliveproject.utils.ImageUtils
import com.torteren.secondmoveliveproject.utils.ToastUtils
import org.json.JSONObject
import top.zibin.luban.OnCompressListener
import java.io.File

// The replies and upload results of EditDataActivity's requests.

/** Fills the height options. */
class ShengaoCallBack(private val activity: EditDataActivity) : SimpleCallBack<String>() {
    override fun onSuccess(s: String) {
        val bean = Gson().fromJson(s, EditShenGaoBean::class.java)
        // The options are added to the list already held, so a second reply would repeat them. A
        // reply without code 0 and data leaves the list as it was.
        if (bean.code == 0 && bean.data != null) activity.shengaoList.addAll(bean.data)
    }

    /**
     * Errors are ignored, and the picker just has fewer options or none.
     */
    override fun onError(e: ApiException) {}
}

/** Fills the weight options. */
class TizhongCallBack(private val activity: EditDataActivity) : SimpleCallBack<String>() {
    override fun onSuccess(s: String) {
        val bean = Gson().fromJson(s, EditTizhongBean::class.java)
        // As with heights: appended, and ignored unless code is 0 with data.
        if (bean.code == 0 && bean.data != null) activity.tizhongList.addAll(bean.data)
    }

    override fun onError(e: ApiException) {}
}

/** Fills the job groups. */
class ZhiyeCallBack(private val activity: EditDataActivity) : SimpleCallBack<String>() {
    override fun onSuccess(s: String) {
        val bean = Gson().fromJson(s, EditDataWorkBean::class.java)
        if (bean.code == 0 && bean.data != null) activity.workList.addAll(bean.data)
    }

    override fun onError(e: ApiException) {}
}

/** Fills the yearly income options. */
class NianshouruCallBack(private val activity: EditDataActivity) : SimpleCallBack<String>() {
    override fun onSuccess(s: String) {
        val bean = Gson().fromJson(s, EditNianShouRuBean::class.java)
        if (bean.code == 0 && bean.data != null) activity.nianshouruList.addAll(bean.data)
    }

    override fun onError(e: ApiException) {}
}

/** A type or video save came back: on code 0 its profile becomes the saved one and the rows show it. */
class UpdateResultObserver(private val activity: EditDataActivity) : Observer<String> {
    override fun onChanged(result: String) {
        activity.hideLoading()
        // Any other code leaves the saved profile and rows unchanged. Loading hides either way.
        if (JSONObject(result).optInt("code") == 0) {
            ConfigUtils.UserInfoManager.saveUserInfo(activity, result)
            activity.refreshUserInfo()
        }
    }
}

/** The photo is already gone from the wall; this shows the server's word on it. */
class DelPicCallback(private val activity: EditDataActivity) : SimpleCallBack<String>() {
    override fun onSuccess(s: String) {
        activity.hideLoading()
        // The msg shows whatever the code. On error nothing is shown and the photo stays off the
        // wall.
        ToastUtils.showToast(JSONObject(s).optString("msg"))
    }

    override fun onError(e: ApiException) {
        activity.hideLoading()
    }
}

/** The avatar at url is saved: it shows and becomes the user's. */
class UploadPicCallback(private val activity: EditDataActivity, private val url: String) : SimpleCallBack<String>() {
    override fun onSuccess(s: String) {
        activity.hideLoading()
        val json = JSONObject(s)
        // Only code 0 changes the stored pic. Otherwise the old avatar stays shown.
        if (json.optInt("code") == 0) {
            activity.userDataBean.pic = url
            ImageUtils.showHeadImage(activity, url, activity.image_heard)
        } else {
            ToastUtils.showToast(json.optString("msg"))
        }
    }

    override fun onError(e: ApiException) {
        activity.hideLoading()
    }
}

/** One field saved; after a photo save the uploaded photos join the wall before the add tile. */
class SaveInfoCallback(private val activity: EditDataActivity) : SimpleCallBack<String>() {
    override fun onSuccess(s: String) {
        activity.hideLoading()
        val json = JSONObject(s)
        ToastUtils.showToast(json.optString("msg"))
        // uploadType 5 is the photo save. Other fields only show the message.
        if (json.optInt("code") == 0 && activity.uploadType == 5) {
            val list = activity.selectList
            // Inserting at size - 1 keeps the add tile last. For example, [a, b, add] with two
            // uploads becomes [a, b, u1, u2, add]. The list must hold that tile, or the index is
            // -1 and add throws.
            for (url in activity.uploadedUrls) list.add(list.size - 1, LocalMedia().apply { path = url })
            // Cleared so the next photo save adds only its own uploads.
            activity.uploadedUrls.clear()
            activity.baseRVAdapter.notifyDataSetChanged()
        }
    }

    override fun onError(e: ApiException) {
        activity.hideLoading()
    }
}

/** Made and dropped where the photo list is saved; that list is built there. */
class ImageListCallback(private val activity: EditDataActivity)

/** One picked photo compressed (or, failing that, kept as it is); when all are, they go up. */
class UploadPendingCallback(private val activity: EditDataActivity, private val srcPath: String) : OnCompressListener {
    override fun onStart() {}

    override fun onSuccess(index: Int, file: File) = done(file.absolutePath)

    override fun onError(index: Int, e: Throwable) = done(srcPath)

    /**
     * A failed compression still counts, with the original path in its place, so uploadTotal can
     * be reached.
     */
    private fun done(path: String) {
        activity.pendingPaths.add(path)
        if (activity.pendingPaths.size == activity.uploadTotal) activity.uploadPendingImages()
    }
}

/** One photo uploaded; when all are, the photo list is saved (once). */
class UploadedUrlCallback(private val activity: EditDataActivity) : OssUploader.UploadListener {
    override fun progress(i: Int) {}

    /**
     * The counts are touched only on the UI thread, so successes arriving together are added one
     * at a time.
     */
    override fun success(url: String) = activity.runOnUiThread {
        activity.uploadedUrls.add(url)
        activity.uploadedCount++
        if (activity.uploadedCount == activity.uploadTotal && !activity.uploadDone) {
            activity.uploadDone = true
            activity.saveCurrentField()
        }
    }

    /**
     * A failed photo is never counted, so the save after the batch does not run.
     */
    override fun failure() = activity.runOnUiThread {
        ToastUtils.showToast("上传失败")
        activity.hideLoading()
    }
}

/** The profile video uploaded: it is saved through the presenter, whose result shows it. */
class UploadImageCallback(private val activity: EditDataActivity) : OssUploader.UploadListener {
    override fun progress(i: Int) {}

    override fun success(url: String) = activity.runOnUiThread { activity.viewModel.updateVideo(url) }

    override fun failure() = activity.runOnUiThread {
        ToastUtils.showToast("上传失败")
        activity.hideLoading()
    }
}
