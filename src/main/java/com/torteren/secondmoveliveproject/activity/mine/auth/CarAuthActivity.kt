/*
 * Collects a car brand/model and two licence photos, uploads each photo as soon as it is picked,
 * then submits the brand together with the server-side names of both photos. Tapping a certificate
 * view opens the Matisse picker under request code 0 or 1. onActivityResult previews the picked
 * path, starts uploadImage and clears the matching imagePath field. UploadCallBack later writes
 * the returned "name" into imagePath1 or imagePath2 by comparing its index with the two request
 * codes. Submit posts only once both fields hold a name, and SubmitCallBack closes the screen with
 * RESULT_OK on code 0.
 */
package com.torteren.secondmoveliveproject.activity.mine.auth

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.base.BaseActivity
import com.torteren.secondmoveliveproject.utils.ImageEngine
import com.torteren.secondmoveliveproject.utils.ImageUtils
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.tencent.RxRetrofitHttp.EasyHttp
import com.tencent.RxRetrofitHttp.api.BaseConstants
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.tencent.RxRetrofitHttp.body.UIProgressResponseCallBack
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack
import com.tencent.RxRetrofitHttp.exception.ApiException
import com.tencent.RxRetrofitHttp.model.HttpParams
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import kotlinx.android.synthetic.main.activity_car_auth.*
import org.json.JSONException
import org.json.JSONObject
import java.io.File

class CarAuthActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_car_auth
    }


    override fun initData() {

    }
    /**
     * 提交认证
     */
    class SubmitCallBack(val activity: CarAuthActivity) : SimpleCallBack<String>() {
        /**
         * A reply with code 0 ends the activity with RESULT_OK. optInt reads a missing "code" as
         * 0, so that reply also counts as success. Any other code shows the server's msg and keeps
         * the form open. A body that is not a JSON object is only logged.
         */
        override fun onSuccess(s: String) {
            try {
                val jsonObject = JSONObject(s)
                when (jsonObject.optInt("code")) {
                    0 -> {
                        activity.setResult(Activity.RESULT_OK)
                        activity.finish()
                    }
                    else -> ToastUtils.showToast(jsonObject.optString("msg"))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        /**
         * A network or server failure only shows the message. The form keeps its input, so the
         * user can tap submit again.
         */
        override fun onError(e: ApiException) {
            ToastUtils.showToast(e.message)
        }
    }

    /**
     * Request code for the first picker. UploadCallBack also uses it as the index, so it must stay
     * different from requestCode2 (1). It is a var, so changing it at runtime changes which field
     * later uploads write.
     */
    var requestCode1 = 0
    /**
     * Holds the server "name" once the upload succeeds. It is null while the upload runs and
     * after it failed, so submit then asks for the photo instead of sending a device path.
     */
    var imagePath1: String? = null
    /**
     * Same lifecycle as imagePath1, but for the hand-held licence photo. It is filled by uploads
     * started with requestCode2.
     */
    var imagePath2 :String? = null

    override fun initView() {
        rl_back.setOnClickListener {
            finish()
        }
        tv_title.setText("车辆认证")
    
        ll_sqjr.setOnClickListener {
            // The checks run in order and stop at the first failure, so only one toast appears. A
            // brand made only of spaces passes, because TextUtils.isEmpty tests length only.
            if (TextUtils.isEmpty(etGraduatedSchool.text.toString())) {
                ToastUtils.showToast("品牌/型号不能为空")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(imagePath1)) {
                ToastUtils.showToast("请上传行驶证正面照片")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(imagePath2)) {
                ToastUtils.showToast("请上传手持行驶证照片")
                return@setOnClickListener
            }
            // The images sent here are the names stored by UploadCallBack, not local file paths.
            val params = HttpParams()
            params.put("carBrand", etGraduatedSchool.text.toString())
            params.put("image", imagePath1)
            params.put("image2", imagePath2)
            EasyHttp.post(BaseNetWorkAllApi.APP_carAuth)
                .params(params).execute(SubmitCallBack(this))
        }
    
        //选择证件照片1
        ivCertificate1.setOnClickListener {
            // Single-image picker. Its result comes back to onActivityResult under requestCode1.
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
            // Same picker setup, but it returns under requestCode2, so the result goes to the
            // second photo.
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
     * Although declared after initView, it is set when the object is built, before any click can
     * read it.
     */
    val requestCode2 = 1
    /**
     * Sends one local file as the multipart part "files". The call returns at once; index travels
     * with UploadCallBack so the async reply fills the right field.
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
     * Holds only the latest picker result and is read only inside onActivityResult.
     */
    private var selectedPaths: List<String> = ArrayList<String>()
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a missing Intent is ignored. resultCode is not examined, so any result that carries
        // data is processed.
        if (data == null) return
        when (requestCode) {
            this.requestCode1 -> {
                this@CarAuthActivity.selectedPaths =
                    Matisse.obtainPathResult(data)
                // Only the last path is kept. It is shown and uploaded; UploadCallBack then puts
                // the server name in imagePath1.
                for (imagePath in this@CarAuthActivity.selectedPaths) {
                    imagePath1 = imagePath
                }
                ImageUtils.loadImage(
                    this@CarAuthActivity,
                    this@CarAuthActivity.imagePath1,
                    ivCertificate1
                )
                uploadImage(this@CarAuthActivity.imagePath1, this.requestCode1)
                // This runs after both the preview and the upload call have read the local path.
                // Moving it earlier would pass null to them.
                imagePath1 = null
            }
            // Mirrors the first branch for the hand-held photo and writes imagePath2.
            requestCode2 -> {
                this@CarAuthActivity.selectedPaths =
                    Matisse.obtainPathResult(data)
                for (imagePath in this@CarAuthActivity.selectedPaths) {
                    imagePath2 = imagePath
                }
                ImageUtils.loadImage(
                    this@CarAuthActivity,
                    this@CarAuthActivity.imagePath2,
                    this@CarAuthActivity.ivCertificate2
                )
                uploadImage(this@CarAuthActivity.imagePath2, requestCode2)
                imagePath2 = null
            }
        }
    }
    
    /**
     * One instance is created per upload and holds the request code that started it. Example: the
     * reply {"code":0,"data":[{"name":"a.jpg"}]} with index 1 sets imagePath2 to "a.jpg".
     */
    class UploadCallBack(val index: Int, val activity: CarAuthActivity) :
        SimpleCallBack<String>() {
        /**
         * index selects which field the returned name replaces. A code 0 reply whose "data" array
         * is missing or empty leaves the field null.
         */
        override fun onSuccess(s: String) {
            try {
                val jsonObject = JSONObject(s)
                when (jsonObject.optInt("code")) {
                    0 -> {
                        val jsonArray = jsonObject.optJSONArray("data")
                        if (jsonArray != null && jsonArray.length() > 0) {
                            if (index == activity.requestCode1) {
                                activity.imagePath1 = jsonArray.optJSONObject(0).optString("name")
                            } else if (index == activity.requestCode2) {
                                activity.imagePath2 = jsonArray.optJSONObject(0).optString("name")
                            }
                        }
                    }
                    else -> ToastUtils.showToast(jsonObject.optString("msg"))
                }
            
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    
        /**
         * A failed upload leaves its field null, so submit keeps asking for that photo until a new
         * pick uploads successfully.
         */
        override fun onError(e: ApiException) {
            ToastUtils.showToast(e.message)
        }
    }
}
