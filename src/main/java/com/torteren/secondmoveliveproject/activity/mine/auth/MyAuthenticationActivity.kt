/*
 * Shows the user's verification types and sends each tap to the matching verification screen.
 * loadAuthList posts to the auth list endpoint, replaces the contents of the shared list on code 0
 * and notifies AuthListAdapter, which binds rows from that same list. The load runs on first
 * display, on pull-to-refresh and whenever a started screen returns RESULT_OK, so a finished
 * submission shows its new status. A row tap first asks for camera permission for most types, then
 * ignores rows that are pending or verified, then opens a screen chosen by authNameEn.
 */
package com.torteren.secondmoveliveproject.activity.mine.auth

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.PermissionUtils
import com.google.gson.Gson
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.activity.mine.RealPersonAuthActivity
import com.torteren.secondmoveliveproject.activity.mine.RealPersonManActivity
import com.torteren.secondmoveliveproject.base.BaseActivity
import com.torteren.secondmoveliveproject.base.BaseRVAdapter
import com.torteren.secondmoveliveproject.base.RVViewHolder
import com.torteren.secondmoveliveproject.bean.AuthListBean
import com.torteren.secondmoveliveproject.dialog.PermissionTipDialog
import com.torteren.secondmoveliveproject.utils.ImageUtils
import com.tencent.RxRetrofitHttp.EasyHttp
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack
import com.tencent.RxRetrofitHttp.exception.ApiException
import com.tencent.RxRetrofitHttp.model.HttpParams

class MyAuthenticationActivity : BaseActivity() {

    /**
     * One code, 0, is used for every screen started from the list; onActivityResult does not
     * compare it and reloads on any RESULT_OK.
     */
    var requestCode = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_my_authentication
    }

    override fun initData() {

    }

    lateinit var authListAdapter: BaseRVAdapter<AuthListBean.DataBean.ListBean>
    /**
     * Filled by loadAuthList and read by AuthListAdapter through activity.list; the adapter also
     * gets this same instance, so it must never be replaced by a new list.
     */
    val list = ArrayList<AuthListBean.DataBean.ListBean>()

    override fun initView() {
        findViewById<ImageView>(R.id.tilt_left_img).setOnClickListener(){
            finish()
        }

        findViewById<TextView>(R.id.tv_title).setText("我的认证")

        statusbar(false)


        findViewById<SwipeRefreshLayout>(R.id.smartrefreshlayout).setOnRefreshListener(){
            loadAuthList()
            // The spinner is stopped right after the request starts, so progress is shown by the
            // loading dialog from loadAuthList instead.
            findViewById<SwipeRefreshLayout>(R.id.smartrefreshlayout).setRefreshing(false)
        }


       // Must be set before loadAuthList runs, because its success handler calls
       // notifyDataSetChanged on it.
       authListAdapter = AuthListAdapter(this, list)
        findViewById<RecyclerView>(R.id.recy_auth).let {
            it.adapter = authListAdapter
            it.layoutManager = LinearLayoutManager(this)
            it.setNestedScrollingEnabled(false)
        }

        loadAuthList()

        findViewById<TextView>(R.id.tvRule).setOnClickListener(){   //规则
            startActivity(AuthRuleActivity::class.java)
        }
    }



    /**
     * Sends no parameters of its own; the access token and timestamp flags add the user's
     * credentials and time to the request.
     */
    private fun loadAuthList() {


        val httpParams = HttpParams()

        showLoading("正在加载~~~")
        EasyHttp.post(BaseNetWorkAllApi.APP_AUTH_LIST)
            .accessToken(true)
            .params(httpParams)
            .timeStamp(true)
            .execute(object : SimpleCallBack<String>() {

                override fun onSuccess(s: String?) {

                    hideLoading()

                    val bean = Gson().fromJson<AuthListBean>(s, AuthListBean::class.java)

                    if (bean.code == 0) {

                        // Clearing before adding keeps repeated refreshes from duplicating rows.
                        list.clear()
                        list.addAll(bean.data.list)




                        authListAdapter.notifyDataSetChanged()
                    }
                }

                // On failure the list keeps its previous rows; only the loading dialog is closed.
                override fun onError(e: ApiException) {
                    hideLoading()
                }
            })

    }

    /**
     * Any child screen that finishes with RESULT_OK, such as the house or real-name submit
     * callbacks, triggers a reload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            loadAuthList()
        }
    }

    class AuthListAdapter(
        val activity: MyAuthenticationActivity,
        list: ArrayList<AuthListBean.DataBean.ListBean>
    ) :
        BaseRVAdapter<AuthListBean.DataBean.ListBean>(activity, list) {

        override fun onBind(holder: RVViewHolder, position: Int) {
            // Reads activity.list, which is the same ArrayList handed to the constructor, so
            // position matches the adapter's count.
            val bean = activity.list[position]

            ImageUtils.loadImage(activity, bean.logo, holder.getView(R.id.img_type) as ImageView)
            holder.getView(R.id.img_type)

            holder.setText(com.bnms.mkjs.R.id.tv_title,bean.authName)
            holder.setText(R.id.tv_money,"赠送"+bean.give+"钻石")

            // Status 0 and any other value show "去认证", 1 shows "审核中", and 2 swaps the button for
            // the verified badge.
            var go_auth = holder.getView(R.id.go_auth) as TextView

            //0 未申请  1 申请中  2已认证
            if (bean.status == 0){
                holder.getView(R.id.go_auth).visibility = View.VISIBLE
                holder.getView(R.id.already_img).visibility = View.GONE
                go_auth.setText("去认证")
            }else if (bean.status == 1){
                holder.getView(R.id.go_auth).visibility = View.VISIBLE
                holder.getView(R.id.already_img).visibility = View.GONE
                go_auth.setText("审核中")
            }else if (bean.status == 2){
                holder.getView(R.id.already_img).visibility = View.VISIBLE
                holder.getView(R.id.go_auth).visibility = View.GONE
            }else{
                holder.getView(R.id.go_auth).visibility = View.VISIBLE
                holder.getView(R.id.already_img).visibility = View.GONE
                go_auth.setText("去认证")
            }

            // Without CAMERA permission, every type but VOICE and MOBILE_AUTH only shows the
            // explanation dialog and requests the permission, then returns; the user has to tap
            // the row again after granting it.
            holder.getView(R.id.ll).setOnClickListener {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {


                    if (!bean.authNameEn.equals("VOICE") && !bean.authNameEn.equals("MOBILE_AUTH")){

                        val tipDialog = PermissionTipDialog(activity)
                        tipDialog.setTitle("相机权限使用说明")
                        tipDialog.setContent("拍照用于真人认证，实名认证")
                        tipDialog.dialog.show()


                        tipDialog.binding.tvConfirm.setOnClickListener {
                            tipDialog.dialog.dismiss()
                            PermissionUtils.permission(Manifest.permission.CAMERA)
                                .request()
                        }
                        return@setOnClickListener
                    }
                }

                // Pending (1) and verified (2) rows do nothing when tapped.
                if (bean.status == 2 || bean.status == 1 ){
                    return@setOnClickListener
                }

                //EDU_AUTH//学历认证
                //REAL_NAME_AUTH//实名认证
                //CAR_AUTH//购车认证
                //HOUSE_AUTH//房产认证
                if (bean.authNameEn.equals("EDU_AUTH")){
                    activity.startActivityForResult(EduAuthActivity::class.java,activity.requestCode)
                }else if (bean.authNameEn.equals("REAL_NAME_AUTH")){
                    activity.startActivityForResult(ReallyAuthActivity::class.java,activity.requestCode)
                }else if (bean.authNameEn.equals("CAR_AUTH")){
                    activity.startActivityForResult(CarAuthActivity::class.java,activity.requestCode)
                }else if (bean.authNameEn.equals("HOUSE_AUTH")){
                    activity.startActivityForResult(HouseAuthActivity::class.java,activity.requestCode)
                }else if (bean.authNameEn.equals("VOICE")){
                    activity.startActivityForResult(VoiceRecordActivity::class.java,activity.requestCode)
                } else if (bean.authNameEn.equals("REAL_AUTH")){
                    // REAL_AUTH opens RealPersonManActivity when userDataBean.sex is "1" and
                    // RealPersonAuthActivity for any other value.
                    if ("1" == activity.userDataBean.sex) {
                        activity.startActivityForResult(RealPersonManActivity::class.java,activity.requestCode)
                    } else {
                        activity.startActivityForResult(RealPersonAuthActivity::class.java,activity.requestCode)
                    }
                }
            }
        }

        /**
         * All rows use one layout, whatever viewType is.
         */
        override fun getLayoutId(viewType: Int): Int {
            return R.layout.item_myauth
        }

    }


}
