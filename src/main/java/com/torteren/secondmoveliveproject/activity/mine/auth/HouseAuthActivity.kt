/*
 * Lets the user pick two property-certificate photos, uploads each one as soon as it is chosen,
 * and submits the server-side names for review. Each image view opens a single-image Matisse
 * picker with its own request code. onActivityResult previews the local file, starts uploadImage
 * and clears the matching field, and HouseAuthUploadCallBack later writes the server name back
 * into certificatePath1 or certificatePath2. Submitting stops with a toast while either field is
 * empty; otherwise HouseAuthSubmitCallBack closes the screen with RESULT_OK on success.
 */
package com.torteren.secondmoveliveproject.activity.mine.auth

import android.content.Intent
import android.text.TextUtils
import android.widget.RelativeLayout
import android.widget.TextView
import com.makeramen.roundedimageview.RoundedImageView
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.base.BaseActivity
import com.torteren.secondmoveliveproject.utils.ImageEngine
import com.torteren.secondmoveliveproject.utils.ImageUtils
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.tencent.RxRetrofitHttp.EasyHttp
import com.tencent.RxRetrofitHttp.api.BaseConstants
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.tencent.RxRetrofitHttp.body.UIProgressResponseCallBack
import com.tencent.RxRetrofitHttp.model.HttpParams
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import java.io.File

class HouseAuthActivity : BaseActivity() {
    /**
     * Read by onActivityResult and HouseAuthUploadCallBack to tell the two photos apart, so it
     * must stay different from requestCodeCertificate2.
     */
    var requestCodeCertificate1 = 0
    /**
     * Holds the server "name" once HouseAuthUploadCallBack succeeds. It is null while the upload
     * runs and after it failed, so the submit then asks for the photo instead of sending a device
     * path.
     */
    var certificatePath1: String? = null  //房产证正面

    /**
     * Same lifecycle as certificatePath1, filled from the upload started by the second picker.
     */
    var certificatePath2: String? = null  //手持房产证照片
    val requestCodeCertificate2 = 1

    override fun getLayoutId(): Int {
        return R.layout.activity_house_auth
    }

    override fun initData() {

    }

    /**
     * Overwritten by each picker result and only used to take its last path.
     */
    private var selectedPaths: MutableList<String> = ArrayList()

    override fun initView() {
        findViewById<RelativeLayout>(R.id.rl_back).setOnClickListener(){
            finish()
        }

        findViewById<TextView>(R.id.tv_title).setText("房产认证")

        findViewById<RelativeLayout>(R.id.ll_sqjr).setOnClickListener(){   //提交申请


            // Both checks go by the server names, so a photo whose upload has not succeeded counts
            // as missing.
            if (TextUtils.isEmpty(certificatePath1)) {
                ToastUtils.showToast("请上传房产证正面照片")
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(certificatePath2)) {
                ToastUtils.showToast("请上传手持房产证照片")
                return@setOnClickListener
            }

            // Sends the two server names, not local paths, as "image" and "image2".
            val httpParams = HttpParams()
            httpParams.put("image", certificatePath1)
            httpParams.put("image2", certificatePath2)
            EasyHttp.post(BaseNetWorkAllApi.APP_houseAuth)
                .params(httpParams)
                .execute(HouseAuthSubmitCallBack(this))
        }

        findViewById<RoundedImageView>(R.id.ivCertificate1).setOnClickListener {
            // Returns to onActivityResult with requestCodeCertificate1; maxSelectable(1) limits
            // the result to one image.
            Matisse.from(this)
                .choose(MimeType.ofImage())
                .asc()
                .cx(true)
                .asb()
                .captureStrategy(CaptureStrategy(BaseConstants.APP_FileProvider, "test"))
                .maxSelectable(1)
                .asg()
                .ash()
                .imageEngine(ImageEngine())
                .asa()
                .asd()
                .asf()
                .ase()
                .forResult(requestCodeCertificate1)
        }


        // Same picker setup, answered with requestCodeCertificate2.
        findViewById<RoundedImageView>(R.id.ivCertificate2).setOnClickListener {
            Matisse.from(this)
                .choose(MimeType.ofImage())
                .asc()
                .cx(true)
                .asb()
                .captureStrategy(CaptureStrategy(BaseConstants.APP_FileProvider, "test"))
                .maxSelectable(1)
                .asg()
                .ash()
                .imageEngine(ImageEngine())
                .asa()
                .asd()
                .asf()
                .ase()
                .forResult(requestCodeCertificate2)
        }

    }


    /**
     * Uploads the file as the multipart part "files" and passes requestCode on, so the callback
     * knows which field receives the returned name. The path must not be null, since File(null)
     * throws NullPointerException.
     */
    private fun uploadImage(path: String?, requestCode: Int) {
        val progressCallBack: UIProgressResponseCallBack =
            HouseAuthProgressCallBack()
        val file = File(path)
        val httpParams = HttpParams()
        httpParams.put("files", file, file.name, progressCallBack)
        EasyHttp.post(BaseNetWorkAllApi.APP_UPLOAD)
            .params(
                httpParams
            )
            .execute(HouseAuthUploadCallBack(requestCode, this))
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Without result data there is no path to read, so the earlier preview and field stay as
        // they were.
        if (data == null) return

        if (requestCode == requestCodeCertificate1) {

            selectedPaths =
                Matisse.obtainPathResult(data)

            // Keeps the last path of the result; it is shown and uploaded.
            for (path in selectedPaths) {
                certificatePath1 = path
            }

            // The preview shows the local file at once, before the upload has finished.
            ImageUtils.loadImage(this, certificatePath1, findViewById(R.id.ivCertificate1))

            uploadImage(certificatePath1, requestCodeCertificate1)
            // Cleared after uploadImage has read the local path, so a submit in the meantime fails
            // the empty check instead of sending a device path.
            certificatePath1 = null

        } else if (requestCode == requestCodeCertificate2) {

            selectedPaths =
                Matisse.obtainPathResult(data)

            for (path in selectedPaths) {
                certificatePath2 = path
            }

            ImageUtils.loadImage(this, certificatePath2, findViewById(R.id.ivCertificate2))

            uploadImage(certificatePath2, requestCodeCertificate2)
            // Same clearing as for the first photo.
            certificatePath2 = null

        }

    }
}
