/*
 * Collects a graduating school, an education level and two diploma photos, uploads each photo
 * right after it is picked, and submits the text with the server-side names of both photos. Each
 * certificate view opens the Matisse picker under request code 0 or 1. onActivityResult shows the
 * local image, starts uploadImage and clears the matching imagePath field. UploadCallBack then
 * stores the returned "name" in that field, chosen by its index. Validation and error toasts use
 * the UI kit's ToastUtil, and server "msg" texts use the app's ToastUtils.
 */
package com.torteren.secondmoveliveproject.activity.mine.auth

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.base.BaseActivity
import com.torteren.secondmoveliveproject.utils.ImageEngine
import com.torteren.secondmoveliveproject.utils.ImageUtils
import com.tencent.RxRetrofitHttp.EasyHttp
import com.tencent.RxRetrofitHttp.api.BaseConstants
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.tencent.RxRetrofitHttp.body.UIProgressResponseCallBack
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack
import com.tencent.RxRetrofitHttp.exception.ApiException
import com.tencent.RxRetrofitHttp.model.HttpParams
import com.tencent.qcloudnew.tim.uikit.utils.ToastUtil
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import kotlinx.android.synthetic.main.activity_edu_auth.*
import org.json.JSONException
import org.json.JSONObject
import java.io.File

class EduAuthActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_edu_auth
    }

    override fun initData() {

    }


    /**
     * Handles the reply to the education submit. Code 0 (or a missing code, which optInt reads as
     * 0) sets RESULT_OK and finishes, so the caller can react. Other codes show the server msg and
     * leave the form as it is.
     */
    class SubmitCallBack(val activity: EduAuthActivity) : SimpleCallBack<String>() {
        override fun onSuccess(s: String) {
            try {
                val jsonObject = JSONObject(s)
                when (jsonObject.optInt("code")) {
                    0 -> {
                        activity.setResult(Activity.RESULT_OK)
                        activity.finish()
                    }
                    else -> com.torteren.secondmoveliveproject.utils.ToastUtils.showToast(jsonObject.optString("msg"))
                }
            } catch (e: JSONException) {
                // A body that is not a JSON object is only logged; the user gets no toast.
                e.printStackTrace()
            }
        }

        /**
         * Transport or server errors show the message and keep all input, so a retry needs no
         * re-entry.
         */
        override fun onError(e: ApiException) {
            ToastUtil.toastShortMessage(e.message)
        }
    }

    /**
     * Request code for the diploma photo picker, and also the index UploadCallBack matches
     * against. It must differ from requestCode2 (1), or both uploads would write the same field.
     */
    var requestCode1 = 0
    /**
     * Set to the server "name" after a successful upload. It is null while the upload runs and
     * after it failed, so submit then asks for the photo instead of sending a device path.
     */
    var imagePath1: String? = null
    /**
     * Counterpart of imagePath1 for the hand-held diploma photo. It is written only by uploads
     * started under requestCode2.
     */
    var imagePath2 :String? = null

    override fun initView() {
        rl_back.setOnClickListener {
            finish()
        }
        tv_title.setText("学历认证")
    
        ll_sqjr.setOnClickListener {
            // The four checks stop at the first missing item, in screen order: school, education,
            // photo 1, photo 2. Text containing only spaces passes, because isEmpty checks length
            // only.
            if (TextUtils.isEmpty(etGraduatedSchool.text.toString())) {
                ToastUtil.toastShortMessage("毕业院校不能为空")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(etEducation.text.toString())) {
                ToastUtil.toastShortMessage("学历不能为空")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(imagePath1)) {
                ToastUtil.toastShortMessage("请上传毕业证书照片")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(imagePath2)) {
                ToastUtil.toastShortMessage("请上传手持毕业证书照片")
                return@setOnClickListener
            }
            // image and image2 carry the server names from UploadCallBack. Because those fields
            // are cleared while an upload runs, a device path never reaches this request.
            val params = HttpParams()
            params.put("school", etGraduatedSchool.text.toString())
            params.put("education", etEducation.text.toString())
            params.put("image", imagePath1)
            params.put("image2", imagePath2)
            EasyHttp.post(BaseNetWorkAllApi.APP_eduAuth)
                .params(params).execute(SubmitCallBack(this))
        }

        //选择证件照片1
        ivCertificate1.setOnClickListener {
            // Picks exactly one image. Its result arrives in onActivityResult under requestCode1.
            Matisse.from(this)
                .choose(MimeType.ofImage())
                .asc().cx(true).asb()
                .captureStrategy(CaptureStrategy(BaseConstants.APP_FileProvider, "test"))
                .maxSelectable(1).asg().ash()
                .imageEngine(ImageEngine())
                .asa().asd().asf().ase()
                .forResult(requestCode1)
        }

        //选择证件照片2
        ivCertificate2.setOnClickListener {
            // Same configuration as the first picker, but it returns under requestCode2 so the
            // result goes to the hand-held photo.
            Matisse.from(this)
                .choose(MimeType.ofImage())
                .asc()
                .cx(true)
                .asb()
                .captureStrategy(CaptureStrategy(BaseConstants.APP_FileProvider, "test"))
                .maxSelectable(1).asg().ash()
                .imageEngine(ImageEngine())
                .asa().asd().asf().ase()
                .forResult(requestCode2)
        }
    }

    /**
     * Set when the activity object is constructed, so it is ready before any click, even though it
     * is declared after initView.
     */
    val requestCode2 = 1
    /**
     * Posts the file as the multipart part "files" with an empty progress listener. The result
     * arrives later in UploadCallBack, which uses index to pick the field.
     */
    private fun uploadImage(path: String?, index: Int) {
        // upload progress is not displayed
        val back = object : UIProgressResponseCallBack() {
            override fun onUIResponseProgress(bytesRead: Long, contentLength: Long, done: Boolean) {
            }
        }
        val file = File(path)
        val params = HttpParams()
        params.put("files", file, file.name, back)
        EasyHttp.post(BaseNetWorkAllApi.APP_UPLOAD).params(params)
            .execute(UploadCallBack(index, this))
    }

    /**
     * Holds the most recent picker result; nothing outside onActivityResult reads it.
     */
    private var selectedPaths: List<String> = ArrayList<String>()
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a null Intent stops processing. resultCode is not checked, so any returned data is
        // handled.
        if (data == null) return
        when (requestCode) {
            this.requestCode1 -> {
                this@EduAuthActivity.selectedPaths =
                    Matisse.obtainPathResult(data)
                // Keeps the last returned path. It is shown and uploaded; UploadCallBack then puts
                // the server name in imagePath1.
                for (imagePath in this@EduAuthActivity.selectedPaths) {
                    imagePath1 = imagePath
                }
                ImageUtils.loadImage(
                    this@EduAuthActivity,
                    this@EduAuthActivity.imagePath1,
                    ivCertificate1
                )
                uploadImage(this@EduAuthActivity.imagePath1, this.requestCode1)
                // This must come after loadImage and uploadImage, which both read the local path.
                // Until the reply arrives, submit treats the photo as missing.
                imagePath1 = null
            }
            // Same flow as the first branch, but it fills imagePath2 and ivCertificate2.
            requestCode2 -> {
                this@EduAuthActivity.selectedPaths =
                    Matisse.obtainPathResult(data)
                for (imagePath in this@EduAuthActivity.selectedPaths) {
                    imagePath2 = imagePath
                }
                ImageUtils.loadImage(
                    this@EduAuthActivity,
                    this@EduAuthActivity.imagePath2,
                    this@EduAuthActivity.ivCertificate2
                )
                uploadImage(this@EduAuthActivity.imagePath2, requestCode2)
                // Cleared for the same reason as imagePath1: the field should hold only the server
                // name.
                imagePath2 = null
            }
        }
    }

    /**
     * Created once per upload and keeps the request code that started it. Example: the reply
     * {"code":0,"data":[{"name":"d.png"}]} with index 0 sets imagePath1 to "d.png". With an index
     * matching neither code, nothing changes.
     */
    class UploadCallBack(val index: Int, val activity: EduAuthActivity) :
        SimpleCallBack<String>() {
        /**
         * The reply changes imagePath1 or imagePath2 only when "code" is 0 and "data" has at least
         * one element; otherwise the field stays null.
         */
        override fun onSuccess(s: String) {
            try {
                val jsonObject = JSONObject(s)
                when (jsonObject.optInt("code")) {
                    0 -> {
                        val jsonArray = jsonObject.optJSONArray("data")
                        if (jsonArray != null && jsonArray.length() > 0) {
                            if (index == activity.requestCode1) {
                                // Only the first element of "data" is read; any further elements
                                // are ignored.
                                activity.imagePath1 = jsonArray.optJSONObject(0).optString("name")
                            } else if (index == activity.requestCode2) {
                                activity.imagePath2 = jsonArray.optJSONObject(0).optString("name")
                            }
                        }
                    }
                    else -> com.torteren.secondmoveliveproject.utils.ToastUtils.showToast(jsonObject.optString("msg"))
                }

            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        /**
         * On a failed upload the field stays null, so the user must pick the photo again before
         * submitting.
         */
        override fun onError(e: ApiException) {
            ToastUtil.toastShortMessage(e.message)
        }
    }
}
