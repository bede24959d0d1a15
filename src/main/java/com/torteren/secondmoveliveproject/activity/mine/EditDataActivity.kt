/*
 * Lets the signed-in user view and edit their profile. It first shows the stored user record, then
 * loads the profile from the server and copies it into the local database, shared preferences and
 * the IM profile before redrawing every field. Each row opens a picker, a popup or another screen.
 * Pickers set a list index and uploadType, then call saveCurrentField, which posts only the field
 * that uploadType selects. Avatar, photos and video are compressed with Luban where needed and
 * uploaded with OssUploader before their URLs are posted. The photo grid, the address popup and
 * the work popup share list and index fields with saveCurrentField.
 */
package com.torteren.secondmoveliveproject.activity.mine

import android.app.Dialog
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.google.gson.Gson
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.storage.oss.upload.client.OssUploader
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataDaoMaster
import com.torteren.secondmoveliveproject.TXKit.IMKitManager
import com.torteren.secondmoveliveproject.activity.EditlAbelActivity
import com.torteren.secondmoveliveproject.activity.login.QuickLoginActivity
import com.torteren.secondmoveliveproject.activity.mine.auth.VoiceRecordActivity
import com.torteren.secondmoveliveproject.base.AppManager
import com.torteren.secondmoveliveproject.base.BaseActivity
import com.torteren.secondmoveliveproject.base.BaseAppLication
import com.torteren.secondmoveliveproject.base.BaseRVAdapter
import com.torteren.secondmoveliveproject.base.RVViewHolder
import com.torteren.secondmoveliveproject.bean.CityJsonBean
import com.torteren.secondmoveliveproject.bean.EditDataWorkBean
import com.torteren.secondmoveliveproject.bean.EditNianShouRuBean
import com.torteren.secondmoveliveproject.bean.EditShenGaoBean
import com.torteren.secondmoveliveproject.bean.EditTizhongBean
import com.torteren.secondmoveliveproject.bean.MinePersonalBean
import com.torteren.secondmoveliveproject.bean.WrapperBean
import com.torteren.secondmoveliveproject.dialog.BirthdayPickerDialog
import com.torteren.secondmoveliveproject.dialog.MoreActionDialog
import com.torteren.secondmoveliveproject.presenter.FunctionSetPresenter
import com.torteren.secondmoveliveproject.lookimage.bean.ImageViewInfo
import com.torteren.secondmoveliveproject.lookimage.ImageBrowser
import com.torteren.secondmoveliveproject.utils.ConfigUtils
import com.torteren.secondmoveliveproject.utils.DateUtils
import com.torteren.secondmoveliveproject.utils.ImageLoader
import com.torteren.secondmoveliveproject.utils.ImageUtils
import com.torteren.secondmoveliveproject.utils.MediaPermissionUtils
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.utils.oss.InitListener as ImInitCallback
import com.torteren.secondmoveliveproject.picker.OptionPickerDialog
import com.tencent.RxRetrofitHttp.EasyHttp
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack
import com.tencent.RxRetrofitHttp.exception.ApiException
import com.tencent.RxRetrofitHttp.model.HttpParams
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMUserFullInfo

import java.io.File
import java.io.IOException
import java.util.Calendar

import org.json.JSONException
import org.json.JSONObject

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class EditDataActivity : BaseActivity() {

    @BindView(R.id.image_heard)
    lateinit var image_heard: ImageView

    @BindView(R.id.recy_biaoqingView)
    lateinit var recy_biaoqingView: RecyclerView

    @BindView(R.id.iv_image_add)
    lateinit var iv_image_add: ImageView

    @BindView(R.id.recy_image)
    lateinit var recy_image: RecyclerView

    /**
     * The id comes from com.bnms.mkjs.R rather than this package's R, so it must name the tv_name
     * view inside activity_edit_data.
     */
    @BindView(com.bnms.mkjs.R.id.tv_name)
    lateinit var tv_name: TextView

    @BindView(R.id.tv_height)
    lateinit var tv_height: TextView

    @BindView(R.id.tv_weight)
    lateinit var tv_weight:TextView

    @BindView(R.id.tv_sex)
    lateinit var tv_sex: TextView

    @BindView(R.id.tv_birthday)
    lateinit var tv_birthday: TextView

    @BindView(R.id.tv_address)
    lateinit var tv_address: TextView

    @BindView(R.id.tv_work)
    lateinit var tv_work: TextView

    @BindView(R.id.tv_sm)
    lateinit var tvSM: TextView

    @BindView(R.id.tv_qianming)
    lateinit var tv_qianming: TextView

    @BindView(R.id.rlVoiceSign)
    lateinit var rlVoiceSign: RelativeLayout

    @BindView(R.id.tv_nianshouru)
    lateinit var tv_nianshouru: TextView

    @BindView(R.id.iv_voice_tip)
    lateinit var tvVoiceTip: TextView

    @BindView(R.id.iv_image_tip)
    lateinit var tvImageTip: TextView

    @BindView(R.id.iv_signature_tip)
    lateinit var tvSignatureTip: TextView

    @BindView(R.id.ivVoiceSign)
    lateinit var ivVoiceSign: ImageView

    @BindView(R.id.tv_imageNum)
    lateinit var tv_imageNum: TextView

    @BindView(R.id.tvSignTip)
    lateinit var tvSignTip: TextView

    @BindView(R.id.tvVoiceSignTip)
    lateinit var tvVoiceSignTip: TextView

    @BindView(R.id.tvRecordVoice)
    lateinit var tvRecordVoice: TextView

    @BindView(R.id.rl_video)
    lateinit var rlVideo: RelativeLayout

    @BindView(R.id.iv_video_add)
    lateinit var ivVideoAdd: ImageFilterView

    @BindView(R.id.iv_remove_video)
    lateinit var ivRemoveVideo: ImageView

    @BindView(R.id.tvTimeLength)
    lateinit var tvTimeLength: TextView

    @BindView(R.id.tv_video_wall)
    lateinit var tvVideoWall: TextView

    /**
     * Holds the most recent birthday dialog built in ll_birthday; each click replaces it with a
     * new dialog.
     */
    private var birthdayDialog: Dialog? = null
    private val minAge = 18

    /**
     * Photo grid adapter over selectList, created once in initView; removal and additions call
     * notifyDataSetChanged on it.
     */
    lateinit var baseRVAdapter: BaseRVAdapter<*>
    /**
     * Holds the user's photos as LocalMedia entries whose path is a remote URL, followed by one
     * empty LocalMedia that the grid draws as the add tile; the photo count shown is always size
     * minus one.
     */
    var selectList: ArrayList<LocalMedia> = ArrayList()
    /**
     * Only assigned after getMessage answers with code 0; reading it before then throws because it
     * is lateinit.
     */
    lateinit var minePersonalBean: MinePersonalBean
    /**
     * Recreated each time ll_address opens the popup; it shows the third, area column of the
     * address picker.
     */
    private lateinit var rightAreaRecycler:RecyclerView
    /**
     * Created fresh by startPlay whenever isComplete is true, after releasing the previous player;
     * stopPlay stops it without releasing it.
     */
    var mediaPlayer: MediaPlayer? = null

    /**
     * Voice signature URL taken from signatureDto in the profile response; it stays null if the
     * response has none.
     */
    var voiceUrl: String? = null

    /**
     * True from onPrepared until stopPlay or the error listener runs; onClick uses it to decide
     * between start and stop.
     */
    private var isPlay = false
    /**
     * Kept as a field so the avatar compression error callback can upload the original,
     * uncompressed file.
     */
    private lateinit var uploadPath: String
    lateinit var viewModel: FunctionSetPresenter
    private var isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    lateinit var areaAdapter: BaseRVAdapter<*>
    lateinit var workCityAdapter: BaseRVAdapter<*>
    private lateinit var workLeftAdapter: BaseRVAdapter<*>
    private lateinit var biaoqianAdapter: BaseRVAdapter<*>
    private lateinit var provinceAdapter: BaseRVAdapter<*>
    lateinit var cityAdapter: BaseRVAdapter<*>

    /**
     * The three option indices are set by their pickers and read by saveCurrentField to pick the
     * entry whose id is posted.
     */
    var nianshouruIndex = 0
    var shengaoIndex = 0
    var tizhongIndex = 0

    /**
     * The option lists are read when a picker opens; if a list is still empty at that moment, its
     * picker shows no options.
     */
    var nianshouruList: MutableList<EditNianShouRuBean.DataBean> = ArrayList()
    var tizhongList: MutableList<EditTizhongBean.DataBean> = ArrayList()
    var shengaoList: MutableList<EditShenGaoBean.DataBean> = ArrayList()
    private var biaoqianList: MutableList<String> = ArrayList()
    /**
     * Empty until the first tap on the voice row, which copies voiceUrl into it; onClick uses the
     * empty state to tell a first tap from a later one.
     */
    private var voicePlayUrl = ""

    /**
     * An index of -1 means nothing has been chosen yet; ll_address then falls back to the first
     * province and first city, and saveCurrentField sends empty ids when areaIndex is still -1.
     */
    var provinceIndex = -1
    var cityIndex = -1
    var areaIndex = -1
    /**
     * provinceList is filled from the bundled city.json; cityList and areaList are rebuilt from it
     * whenever the address popup opens.
     */
    var provinceList: MutableList<CityJsonBean.DataBean.ListBean> = ArrayList()
    var cityList: MutableList<CityJsonBean.DataBean.ListBean.CitiesListBean> = ArrayList()
    var areaList: MutableList<CityJsonBean.DataBean.ListBean.CitiesListBean.AreaListBean> = ArrayList()
    /**
     * Work indices follow the same -1 rule as the address indices: ll_work shows the first group
     * while workIndex is -1, and saveCurrentField posts an empty zhiyecode while zhiyeIndex is -1.
     */
    var workIndex = -1
    var zhiyeIndex = -1
    var workList: MutableList<EditDataWorkBean.DataBean> = ArrayList()
    var zhiyeList: MutableList<EditDataWorkBean.DataBean.ZhiyeListBean> = ArrayList()

    /**
     * Cleared at the start of every uploadSelected batch and walked by uploadPendingImages, which
     * starts one OSS upload per entry.
     */
    var pendingPaths: ArrayList<String> = ArrayList()
    /**
     * Cleared by uploadPendingImages. In case 5 of saveCurrentField its URLs are appended after
     * the existing photo paths.
     */
    var uploadedUrls: ArrayList<String> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_data
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        ButterKnife.bind(this)
    }

    /**
     * Builds the photo list and label list from the locally stored user record. For xingxiang
     * "a,b,", split gives ["a","b",""], dropLastWhile removes the trailing empty item, and two
     * photo entries plus the add tile give selectList a size of 3.
     */
    override fun initData() {
        initTitle("编辑资料", "", true)

        if (userDataBean.xingxiang != null && !userDataBean.xingxiang.equals("")) {
            selectList.clear()
            val photoUrls = userDataBean.xingxiang.split(",").dropLastWhile { it.isEmpty() }
            Log.e("=imageNew==", photoUrls.size.toString() + "==")
            for (i in photoUrls.indices) {
                val localMedia = LocalMedia()
                localMedia.path = (photoUrls[i])
                selectList.add(localMedia)
            }
            // The empty LocalMedia appended here becomes the add tile; both branches end with it,
            // so the grid always has at least one cell.
            selectList.add(LocalMedia())
        } else {
            selectList.clear()
            selectList.add(LocalMedia())
        }
        // Parses the whole city.json asset into provinceList on the calling thread; the address
        // popup reads only from this list.
        provinceList.addAll(Gson().fromJson(assets.open("city.json").reader(), CityJsonBean::class.java).data.list)
        if (userDataBean.biaoqianname != null && !userDataBean.biaoqianname.equals("")) {
            biaoqianList.clear()
            val labels = userDataBean.biaoqianname.split(",").dropLastWhile { it.isEmpty() }
            for (i in labels.indices) {
                // Labels spelled as the literal text "null" are skipped, because a null value
                // stored through string concatenation ends up as that text.
                if (!labels[i].equals("null")) {
                    biaoqianList.add(labels[i])
                }
            }
        }
    }

    /**
     * Starts five independent requests at once: the profile and four option lists. They are not
     * ordered, so a picker opened before its list arrives has nothing to show. The loading
     * indicator is hidden only by the profile request.
     */
    override fun initView() {
        showLoading()

        EasyHttp.post(BaseNetWorkAllApi.APP_getMessage).accessToken(true).timeStamp(true).execute(object :
                SimpleCallBack<String>() {
            override fun onError(e: ApiException) {
                hideLoading()
            }

            override fun onSuccess(result: String?) {
                hideLoading()
                try {
                    // A code of 0 means the profile came back. 1001 signs the user out, and any
                    // other code only shows the server's msg.
                    val jsonObject = JSONObject(result)
                    val code = jsonObject.getInt("code")
                    if (code == 0) {
                        // The raw response is saved first because refreshUserInfo, called later in
                        // this method, reads the video and definition fields back through
                        // ConfigUtils.UserInfoManager.getUserInfo.
                        ConfigUtils.UserInfoManager.saveUserInfo(
                            this@EditDataActivity,
                            result
                        )
                        val gson = Gson()
                        minePersonalBean = gson.fromJson(
                            result,
                            MinePersonalBean::class.java
                        )
                        // Copies the response into the stored user record. Fields written as "" +
                        // value turn a null into the text "null", which is why refreshUserInfo and
                        // initData check for that text as well as for null.
                        val userDataDao = UserDataDaoMaster.getInstance(this@EditDataActivity, "USER_DATA_BEAN").userDataBeanDao
                        userDataBean.states = 1
                        userDataBean.charmvalue = "" + minePersonalBean.data.charmvalue

                        userDataBean.code = minePersonalBean.data.code
                        userDataBean.createtime = minePersonalBean.data.createtime
                        userDataBean.diamonds = "" + minePersonalBean.data.diamonds
                        userDataBean.dongtai = "" + minePersonalBean.data.dongtai
                        userDataBean.dongtaiall = "" + minePersonalBean.data.dongtaiall
                        userDataBean.endonlinetime = "" + minePersonalBean.data.endonlinetime
                        userDataBean.fansnumall = "" + minePersonalBean.data.fansnumall
                        userDataBean.giftfunction = "" + minePersonalBean.data.giftfunction
                        userDataBean.guanzhu = "" + minePersonalBean.data.guanzhu
                        userDataBean.invitationcode = "" + minePersonalBean.data.invitationcode
                        userDataBean.jinbi = "" + minePersonalBean.data.jinbi
                        userDataBean.loginname = "" + minePersonalBean.data.loginname
                        userDataBean.messagealert = "" + minePersonalBean.data.messagealert
                        userDataBean.mi = "" + minePersonalBean.data.mi
                        userDataBean.nearfunction = "" + minePersonalBean.data.nearfunction
                        userDataBean.onlinestatus = "" + minePersonalBean.data.onlinestatus
                        userDataBean.status = minePersonalBean.data.status
                        userDataBean.pic = "" + minePersonalBean.data.pic
                        userDataBean.sex = "" + minePersonalBean.data.sex
                        userDataBean.shipinstate = "" + minePersonalBean.data.shipinstate
                        userDataBean.shipinzb = "" + minePersonalBean.data.shipinzb
                        userDataBean.states = minePersonalBean.data.states
                        userDataBean.teenagers = "" + minePersonalBean.data.teenagers
                        userDataBean.usercode = "" + minePersonalBean.data.usercode
                        userDataBean.yinpinzb = "" + minePersonalBean.data.yinpinzb

                        userDataBean.address = minePersonalBean.data.address
                        userDataBean.xingxiang = minePersonalBean.data.xingxiang
                        userDataBean.birthday = minePersonalBean.data.birthday
                        userDataBean.mysign = minePersonalBean.data.mysign
                        userDataBean.nick = minePersonalBean.data.nick
                        userDataBean.userId = minePersonalBean.data.id
                        userDataBean.tengxuncode = minePersonalBean.data.tengxuncode
                        userDataBean.fansnum = minePersonalBean.data.fansnum
                        userDataBean.lat = minePersonalBean.data.lat
                        userDataBean.lon = minePersonalBean.data.lon
                        userDataBean.biaoqianname = minePersonalBean.data.biaoqianname
                        userDataBean.nianshouru = minePersonalBean.data.nianshouru
                        userDataBean.shengao = minePersonalBean.data.shengao
                        userDataBean.zhiyename = minePersonalBean.data.zhiyename
                        userDataBean.tizhong = minePersonalBean.data.tizhong
                        userDataBean.isguizu = minePersonalBean.data.isguizu
                        userDataBean.medal = minePersonalBean.data.medal
                        userDataBean.guizutime = minePersonalBean.data.guizutime
                        userDataBean.nobleid = minePersonalBean.data.nobleid
                        userDataBean.headWear = minePersonalBean.data.headWear
                        userDataBean.roomcollectnum = minePersonalBean.data.roomcollectnum
                        userDataBean.iswanshan = minePersonalBean.data.iswanshan
                        userDataBean.issendimg = minePersonalBean.data.issendimg
                        userDataBean.minimgmoney = minePersonalBean.data.minimgmoney
                        userDataBean.isVip = minePersonalBean.data.vipMap.isVip
                        // These preference keys carry the image-sending switch, its explanation
                        // text, the status value and the sex code for readers elsewhere in the
                        // app.
                        SharedPreferencesUtils.saveInt(this@EditDataActivity,"isSendFile",minePersonalBean.data.issendimg)
                        SharedPreferencesUtils.saveString(this@EditDataActivity,"isSendFileExplain",minePersonalBean.data.minimgmoney)
                        SharedPreferencesUtils.saveInt(this@EditDataActivity,"Shimingrenzheng",userDataBean.status)
                        SharedPreferencesUtils.saveInt(this@EditDataActivity,"UserSex",minePersonalBean.data.sex)

                        // insertOrReplace overwrites the single stored record, so the next
                        // initData reads these values.
                        userDataDao.insertOrReplace(userDataBean)

                        // Only a non-empty pic or nick is copied into the IM profile, so blank
                        // server values do not wipe what the IM service already holds.
                        var info = V2TIMUserFullInfo()

                        if (!TextUtils.isEmpty(minePersonalBean.data.pic)) {
                            info.faceUrl = minePersonalBean.data.pic
                            IMKitManager.getInstance().setAvatar(minePersonalBean.data.pic)
                        }
                        if (!TextUtils.isEmpty(minePersonalBean.data.nick)) {
                            info.nickname = minePersonalBean.data.nick
                        }
                        // Any exception thrown while converting isVip is caught and logged; level
                        // then stays unset, and the rest of the info is still sent.
                        try {
                            info.level = Integer.valueOf(minePersonalBean.data.vipMap.isVip)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // The IM update result is ignored in both callbacks; a failure leaves the
                        // IM profile unchanged without telling the user.
                        V2TIMManager.getInstance().setSelfInfo(info, object : V2TIMCallback {
                            override fun onSuccess() {
                            }

                            override fun onError(code: Int, desc: String?) {
                            }
                        })

                        // Redraws the screen from the record just updated, after the earlier draw
                        // in initView that used the cached values.
                        refreshUserInfo()

                        // Only entries whose authNameEn is "VOICE" change the voice row. Status 2
                        // shows the playback row with a re-record label, status 1 marks it as
                        // under review and makes the record button unclickable, and any other
                        // status hides the row and offers recording.
                        val userAuth = minePersonalBean.data.userAuthDtoList
                        for (i in userAuth.indices) {
                            if (userAuth[i].authNameEn.equals("VOICE")) {
                                when (userAuth[i].status) {
                                    2 -> {
                                        tvRecordVoice.text = "重新录制"
                                        tvSignTip.visibility = View.GONE

                                        rlVoiceSign.visibility = View.VISIBLE
                                    }
                                    1 -> {
                                        tvRecordVoice.text = "审核中"
                                        tvSignTip.visibility = View.VISIBLE
                                        rlVoiceSign.visibility = View.GONE
                                        tvRecordVoice.isClickable = false
                                    }
                                    else -> {
                                        rlVoiceSign.visibility = View.GONE
                                        tvSignTip.visibility = View.VISIBLE
                                        tvRecordVoice.text = "去录制"
                                    }
                                }
                            }
                        }

                        // This runs after the loop, so a missing signatureDto hides the playback
                        // row even when status 2 has just shown it.
                        if (minePersonalBean.data.signatureDto == null) {
                            rlVoiceSign.visibility = View.GONE
                        } else {
                            if (!TextUtils.isEmpty(minePersonalBean.data.signatureDto.voiceUrl)) {
                                tvVoiceSignTip.visibility = View.GONE
                                voiceUrl = minePersonalBean.data.signatureDto.voiceUrl
                                // The duration is shown as seconds with an "s" suffix; for
                                // example, 12 becomes "12s".
                                tvTimeLength.text = minePersonalBean.data.signatureDto.seconds.toString() + "s"
                            }
                        }
                    } else {
                        // On 1001, the stored user record and all shared preferences are wiped,
                        // every activity is finished and the login screen is started. The msg
                        // toast below is still shown.
                        if (code == 1001) {
                            val userDataDao = UserDataDaoMaster.getInstance(
                                this@EditDataActivity,
                                "USER_DATA_BEAN"
                            ).userDataBeanDao
                            userDataDao.deleteAll()
                            SharedPreferencesUtils.SharedPreRemove(this@EditDataActivity)
                            AppManager.finishAllActivity()
                            this@EditDataActivity.startActivity(
                                Intent(
                                    this@EditDataActivity,
                                    QuickLoginActivity::class.java
                                )
                            )
                        }
                        ToastUtils.showToast(jsonObject.getString("msg"))
                    }
                } catch (e: JSONException) {
                    // Only JSON parsing errors are caught here. The fields read from
                    // minePersonalBean are used without null checks.
                    e.printStackTrace()
                }
            }
        })

        // Each option request hands its result to a callback object that is given this activity.
        EasyHttp.post(BaseNetWorkAllApi.APP_getShengao).accessToken(true).timeStamp(true)
            .execute(ShengaoCallBack(this@EditDataActivity))

        EasyHttp.post(BaseNetWorkAllApi.APP_getTizhong).accessToken(true).timeStamp(true)
            .execute(TizhongCallBack(this@EditDataActivity))

        EasyHttp.post(BaseNetWorkAllApi.APP_getZhiYe).accessToken(true).timeStamp(true)
            .execute(ZhiyeCallBack(this@EditDataActivity))

        EasyHttp.post(BaseNetWorkAllApi.APP_getNianShouRu).accessToken(true).timeStamp(true)
            .execute(NianshouruCallBack(this@EditDataActivity))

        // Draws the cached record right away, so the screen is filled before the profile request
        // returns.
        refreshUserInfo()

        // Both observers are tied to this activity's lifecycle. Update results go to
        // UpdateResultObserver, and message wrappers are shown as a toast of their msg.
        viewModel = FunctionSetPresenter()
        viewModel.updateResult.observe(this, UpdateResultObserver(this))
        viewModel.updateMessage.observe(this) { bean: WrapperBean<*> -> showMessage(bean) }

        // Labels are laid out five per row and photos three per row.
        recy_biaoqingView.setLayoutManager(GridLayoutManager(this, 5))
        recy_image.setLayoutManager(GridLayoutManager(this, 3))
        baseRVAdapter = object : BaseRVAdapter<LocalMedia>(this, selectList) {
            override fun getLayoutId(viewType: Int): Int {
                return R.layout.recy_pic_layoutimage
            }
            // The last position is always the add tile: it hides the remove icon and shows the add
            // image instead of a photo.
            override fun onBind(holder: RVViewHolder, position: Int) {
                val imageView = holder.getImageView(R.id.iv_image)
                val ivRemove = holder.getImageView(R.id.iv_remove)
                holder.getView(R.id.rl_all)

                if (position == selectList.size - 1) {
                    ivRemove.visibility = View.GONE
                    imageView.setImageResource(R.drawable.add_image_icon)
                } else {
                    ivRemove.visibility = View.VISIBLE
                    ImageUtils.showImage(this@EditDataActivity, selectList.get(position).path, imageView)
                }

                // With six photos, selectList holds seven entries, and position 6 is the add tile.
                // Hiding it there caps the grid at six photos.
                if (position == 6) {
                    imageView.visibility = View.GONE
                } else {
                    imageView.visibility = View.VISIBLE
                }
                // The add tile is excluded from the count; for example, a selectList size of 4
                // shows 3 of 6.
                val size = selectList.size - 1
                tv_imageNum.text = "个人形象照片(" + size + "/6)"
                ivRemove.setOnClickListener(View.OnClickListener {
                    // The server delete is sent with the path before removeAt, because removing
                    // shifts later entries down and position would then point at the next photo.
                    deleteImage(selectList.get(position).path)
                    selectList.removeAt(position)
                    notifyDataSetChanged()
                })

                // Tapping the add tile opens the gallery, and tapping a photo opens the
                // full-screen browser.
                imageView.setOnClickListener(View.OnClickListener {
                    if (selectList.size > 0) {
                        if (position == selectList.size - 1) {
                            // More than seven entries means more than six photos plus the tile, so
                            // the gallery is not opened.
                            if (selectList.size > 7) {
                                return@OnClickListener
                            }
                            // The gallery opens only when both the camera and storage permission
                            // checks return true.
                            if (requestCameraPermission() && requestStoragePermission()) {
                                // setMaxSelectNum(7 - size) keeps the total at six. With two
                                // photos, selectList has size 3, so four more can be picked.
                                com.luck.picture.lib.basic.PictureSelector.create(this@EditDataActivity).openGallery(SelectMimeType.ofImage())
                                    .setImageEngine(MediaPermissionUtils.PictureSelectorConfig.imageEngine).setMaxSelectNum(7 - selectList.size)
                                    .forResult(object : OnResultCallbackListener<LocalMedia> {
                                        override fun onCancel() {}
                                        override fun onResult(list: ArrayList<LocalMedia>) {
                                            if (list.isEmpty()) {
                                                return
                                            }
                                            showLoading()
                                            // The chosen real paths replace localPaths. uploadType
                                            // 5 makes the later saveCurrentField post the whole
                                            // photo list.
                                            localPaths.clear()
                                            for (localMedia in list) {
                                                localPaths.add(localMedia.realPath)
                                            }
                                            uploadType = 5
                                            // OssUploader must be initialised before uploading.
                                            // The compression and upload batch starts only from
                                            // initSucess.
                                            OssUploader.getInstance()
                                            OssUploader.init(
                                                object : ImInitCallback() {
                                                    override fun initSucess() {
                                                        super.initSucess()
                                                        uploadSelected()
                                                    }

                                                    override fun initFail() {
                                                        super.initFail()
                                                    }
                                                })
                                        }
                                    })
                            }
                        } else {
                            val list: MutableList<ImageViewInfo> =
                                ArrayList<ImageViewInfo>()
                            list.clear()
                            // The preview list stops before the add tile, so a photo's position in
                            // selectList is also its position here and can be passed as the start
                            // index.
                            for (index in 0 until selectList.size - 1) {
                                val imageViewInfo = ImageViewInfo()
                                imageViewInfo.url = selectList.get(index).path.toString()
                                list.add(imageViewInfo)
                            }
                            ImageBrowser.from(this@EditDataActivity).setData(list)
                                .singleFling().disableDrag()
                                .setCurrentIndex(position) //图片的起始位置, 从0开始
                                .setIndicatorStyle(ImageBrowser.Style.Number)
                                .start()
                        }
                    }
                })
            }
        }
        this.recy_image.setAdapter(baseRVAdapter)
    }

    /**
     * Redraws every field from userDataBean and the saved user info JSON. It also builds a new
     * label adapter over biaoqianList on each call, replacing the previous one.
     */
    fun refreshUserInfo() {

        ImageUtils.showHeadImage(
            this,
            "" + userDataBean.pic,
            image_heard
        )
        tv_name.text = "" + userDataBean.nick

        // Sex code "1" and "2" set the label. Code "2" also shows the three tip views. Any other
        // value leaves tv_sex as it was.
        if (userDataBean.sex != null && !userDataBean.sex.equals("")) {
            if (userDataBean.sex.equals("1")) {
                tv_sex.text = "男"
            } else if (userDataBean.sex.equals("2")) {
                tv_sex.text = "女"
                tvVoiceTip.visibility = View.VISIBLE
                tvImageTip.visibility = View.VISIBLE
                tvSignatureTip.visibility = View.VISIBLE
            }
        }


        val bean = ConfigUtils.UserInfoManager.getUserInfo(this)
        showVideo(bean.data.video)
        // videostate 0 and 2 each show their status text, and any other value clears it.
        if (bean.data.videostate == 0) {
            tvVideoWall.text = "*视频审核中"
        } else if (bean.data.videostate == 2) {
            tvVideoWall.text = "*视频驳回"
        } else {
            tvVideoWall.text = ""
        }
        // Both null and the text "null" are skipped, so an unset field keeps whatever text the
        // layout or an earlier draw left.
        if (userDataBean.mysign != null && !userDataBean.mysign.equals("null")) {
            tv_qianming.text = userDataBean.mysign
        }

        if (userDataBean.birthday != null && !userDataBean.birthday.equals("null")) {
            tv_birthday.text = userDataBean.birthday
        }
        if (userDataBean.address != null && !userDataBean.address.equals("null")) {
            tv_address.text = userDataBean.address
        }
        if (userDataBean.shengao != null && !userDataBean.shengao.equals("null")) {
            tv_height.text = userDataBean.shengao.toString() + ""
        }
        if (userDataBean.tizhong != null && !userDataBean.tizhong.equals("null")) {
            tv_weight.text = userDataBean.tizhong.toString() + ""
        }
        if (userDataBean.zhiyename != null && !userDataBean.zhiyename.equals("null")) {
            tv_work.text = userDataBean.zhiyename.toString() + ""
        }
        if (userDataBean.nianshouru != null && !userDataBean.nianshouru.equals("null")) {
            tv_nianshouru.text = userDataBean.nianshouru.toString() + ""
        }

        // The adapter shares biaoqianList, so onActivityResult can refill that list and notify
        // biaoqianAdapter without rebuilding it.
        biaoqianAdapter = object : BaseRVAdapter<String>(this, biaoqianList) {
            override fun getLayoutId(viewType: Int): Int {
                return R.layout.layout_gexing_item_abel
            }

            override fun onBind(holder: RVViewHolder, position: Int) {
                holder.getTextView(R.id.tv_biaoqian).text = biaoqianList.get(position)
            }
        }
        recy_biaoqingView.setAdapter(biaoqianAdapter)

        tvSM.text = ConfigUtils.UserInfoManager.getUserInfo(this).data.definition
    }

    companion object {
        /**
         * Shows the msg of any update wrapper posted by the presenter as a toast.
         */
        private fun showMessage(bean: WrapperBean<*>) {
            ToastUtils.showToast(bean.msg)
        }
    }

    /**
     * Single-image avatar picker. The chosen file is compressed by Luban, where ignoreBy(100)
     * leaves files under 100 KB uncompressed. It is then uploaded to OSS, and the resulting URL is
     * posted by uploadPic.
     */
    @OnClick(R.id.ll_head)
    fun ll_head() {
        if (requestCameraPermission() && requestStoragePermission()) {
            com.luck.picture.lib.basic.PictureSelector.create(this@EditDataActivity).openGallery(SelectMimeType.ofImage())
                .setImageEngine(MediaPermissionUtils.PictureSelectorConfig.imageEngine).setSelectionMode(SelectModeConfig.SINGLE).forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onCancel() {}
                override fun onResult(list: ArrayList<LocalMedia>) {
                    if (list.isEmpty()) {
                        return
                    }
                    val localMedia: LocalMedia = list.get(0)
                    var path = ""
                    // The path is taken from compressPath first and from realPath when that is empty; nothing is
                    // uploaded if both are empty.
                    if (!TextUtils.isEmpty(localMedia.compressPath)) {
                        path = localMedia.compressPath
                    } else if (!TextUtils.isEmpty(localMedia.realPath)) {
                        path = localMedia.realPath
                    } else if (!TextUtils.isEmpty(localMedia.realPath)) {
                        path = localMedia.realPath
                    }
                    if (!TextUtils.isEmpty(path)) {
                        // Stored before compression so the onError callback can still reach the
                        // original path.
                        uploadPath = path
                        showLoading()
                        val builder = Luban.with(this@EditDataActivity)
                            .load(File(uploadPath))
                        builder.ignoreBy(100)
                        builder.setCompressListener(object : OnCompressListener {
                            override fun onStart() {
                                Log.e("zq", "开始压缩")
                            }

                            override fun onSuccess(index: Int, file: File) {
                                Log.e(
                                    "zq", "压缩成功，压缩后图片位置:" + file.getPath() + "压缩后图片大小:" + file.length() / 1024 + "KB"
                                )
                                // On success, the compressed file is uploaded. On failure, the
                                // original at uploadPath is uploaded instead.
                                initAndUpload(file.absolutePath)
                            }

                            override fun onError(index: Int, e: Throwable) {
                                hideLoading()
                                Log.e("zq", "压缩失败,原图上传")
                                initAndUpload(uploadPath)
                            }
                        })
                        builder.launch()
                    }
                }
            })
        }
    }

    /**
     * Request code 10001 is matched in onActivityResult, which writes the returned Result text
     * into tv_name.
     */
    @OnClick(R.id.ll_nicheng)
    fun ll_nicheng() {
        val intent = Intent(this, AmentNameActivity::class.java)
        startActivityForResult(intent, 10001)
    }

    /**
     * Choosing a type updates the label at once, sends it through viewModel.updateSm, and stores
     * the chosen index under sp_sm_type.
     */
    @OnClick(R.id.ll_sm)
    fun ll_sm() {
        val moreActionDialog = MoreActionDialog(this)
        moreActionDialog.binding.tvTitle.text = "选择类型"
        moreActionDialog.setData(BaseAppLication.smTypeList)
        moreActionDialog.listener = object : MoreActionDialog.ClickListener {
            override fun onItemClicked(view: View, index: Int) {
                val bType = BaseAppLication.smTypeList[index]
                tvSM.text = bType
                moreActionDialog.dialog.dismiss()
                viewModel.updateSm(bType)
                SharedPreferencesUtils.saveInt(this@EditDataActivity, "sp_sm_type", index)
            }
        }
        moreActionDialog.dialog.show()
    }

    /**
     * Request code 10002 makes onActivityResult put the returned Result text into tv_qianming.
     */
    @OnClick(R.id.ll_signature)
    fun ll_signature() {
        val intent =  Intent(this, EditQianMingActivity::class.java)
        intent.putExtra("type","singer")
        startActivityForResult(intent, 10002)
    }

    /**
     * The picker always starts from 1994-01-01, not from the user's birthday. Each part is passed
     * minus one, so the builder receives 1993, 0 and 0. The upper limit is today's year, month and
     * day.
     */
    @OnClick(R.id.ll_birthday)
    fun ll_birthday() {
        val dates: List<Int> = DateUtils.splitDate("1994-01-01")
        val builder = BirthdayPickerDialog.Builder(this)
        builder.setListener(BirthdayListener(this@EditDataActivity))
            .setSelectYear(dates.get(0) - 1).setSelectMonth(dates.get(1) - 1)
            .setSelectDay(dates.get(2) - 1)
        builder.setMaxYear(Calendar.getInstance().get(Calendar.YEAR))
        builder.setMaxMonth(DateUtils.splitDate(DateUtils.getCurrentDate()).get(1))
        builder.setMaxDay(DateUtils.splitDate(DateUtils.getCurrentDate()).get(2))
        birthdayDialog = builder.create()
        birthdayDialog?.show()
    }
    /**
     * details is built in the same order as shengaoList, so the picked index i also indexes
     * shengaoList. The choice is shown, then saved immediately with uploadType 6.
     */
    @OnClick(R.id.ll_height) fun ll_height(){
        val optionPickerDialog = OptionPickerDialog<String>(this)

        val details: MutableList<String> = ArrayList<String>()

        for (i in shengaoList.indices) {
            details.add(shengaoList.get(i).value)
        }

        optionPickerDialog.setData(details)

        optionPickerDialog.onSelectListener = object : OptionPickerDialog.OnSelectListener {
            override fun onSelect(i: Int) {
                val shengao = details.get(i)
                tv_height.text = shengao
                shengaoIndex = i
                uploadType = 6
                saveCurrentField()
            }
        }
        optionPickerDialog.show()

    }
    /**
     * Same flow as ll_height, for tizhongList with uploadType 7.
     */
    @OnClick(R.id.ll_weight) fun ll_weight(){
        val optionPickerDialog = OptionPickerDialog<String>(this)

        val details: MutableList<String> = ArrayList<String>()

        for (i in tizhongList.indices) {
            details.add(tizhongList.get(i).value)
        }

        optionPickerDialog.setData(details)

        optionPickerDialog.onSelectListener = object : OptionPickerDialog.OnSelectListener {
            override fun onSelect(i: Int) {
                val tizhong = details.get(i)
                tv_weight.text = tizhong
                tizhongIndex = i
                uploadType = 7
                saveCurrentField()
            }
        }
        optionPickerDialog.show()

    }

    /**
     * Same flow as ll_height, for nianshouruList with uploadType 9.
     */
    @OnClick(R.id.ll_nianshouru) fun ll_nianshouru(){
        val optionPickerDialog = OptionPickerDialog<String>(this)

        val details: MutableList<String> = ArrayList<String>()

        for (i in nianshouruList.indices) {
            details.add(nianshouruList.get(i).value)
        }

        optionPickerDialog.setData(details)

        optionPickerDialog.onSelectListener = object : OptionPickerDialog.OnSelectListener {
            override fun onSelect(i: Int) {
                val sourchdetail = details.get(i)
                nianshouruIndex = i
                tv_nianshouru.text = sourchdetail
                uploadType = 9
                saveCurrentField()
            }
        }
        optionPickerDialog.show()
    }

    /**
     * Request code 10003 makes onActivityResult replace biaoqianList with the returned
     * comma-separated labels.
     */
    @OnClick(R.id.ll_biaoqian)
    fun ll_biaoqian() {
        val intent =  Intent(this, EditlAbelActivity::class.java)
        startActivityForResult(intent, 10003)
    }

    /**
     * Sends an empty video value through the presenter to clear the profile video.
     */
    @OnClick(R.id.iv_remove_video)
    fun ivVideoRemoveClick() {
        viewModel.updateVideo("")
    }

    // 选择一个视频，OSS 初始化后上传
    @OnClick(R.id.iv_video_add)
    fun ivVideoAddClick() {
        // The loading text is posted 100 ms later. OSS initialisation failure hides it, and
        // success uploads the first picked video's real path.
        if (requestPermission()){

            com.luck.picture.lib.basic.PictureSelector.create(this@EditDataActivity)
                .openGallery(SelectMimeType.ofVideo())
                .setImageEngine(MediaPermissionUtils.PictureSelectorConfig.imageEngine)
                .setSelectionMode(SelectModeConfig.SINGLE)
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onCancel() {}
                    override fun onResult(result: ArrayList<LocalMedia>) {
                        ivVideoAdd.postDelayed({
                            showLoading("上传中。。。")
                        }, 100)
                        OssUploader.getInstance()
                        OssUploader.init(object : ImInitCallback(){
                            override fun initSucess() {
                                super.initSucess()
                                uploadVideo(result.get(0).realPath)
                            }

                            override fun initFail() {
                                super.initFail()
                                hideLoading()
                            }
                        })
                    }
                })

        }
    }

    /**
     * An empty or null path shows the add image and hides the remove button; otherwise a thumbnail
     * of the video is loaded.
     */
    fun showVideo(filePath: String?) {
        if (TextUtils.isEmpty(filePath)){
            ivVideoAdd.setImageResource(R.drawable.add_image_icon)
            ivRemoveVideo.visibility = View.GONE
        } else {
            ImageLoader.showThumb(filePath ,ivVideoAdd)
            ivRemoveVideo.visibility = View.VISIBLE
        }
    }

    /**
     * A null Intent ends here, so a screen closed without setting a result changes nothing. Any
     * result clears localPaths. For 10003, "a,b," splits into the labels a and b, because the
     * trailing empty item is dropped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) {
            return
        }
        val result = data.getStringExtra("Result")
        localPaths.clear()
        var index = 0
        if (requestCode != 10001) {
            if (requestCode != 10002) {
                if (requestCode == 10003) {
                    biaoqianList.clear()
                    val labels = result!!.split(",").dropLastWhile { it.isEmpty() }
                    while (index < labels.size) {
                        biaoqianList.add(labels.get(index))
                        index++
                    }
                    biaoqianAdapter.notifyDataSetChanged()
                }
            } else {
                tv_qianming.text = "" + result
            }
        } else {
            tv_name.text = "" + result
        }
    }

    /**
     * Three-column address picker in a bottom popup. The activity window is dimmed to alpha 0.8
     * while it is open. The province, city and area adapters receive this activity and the shared
     * lists and indices, and the confirm listener is what leads to the address save.
     */
    @OnClick(R.id.ll_address)
    fun ll_address() {
        val inflate = View.inflate(this, R.layout.activity_city_dialog, null)

        // The popup spans the screen and fits its content.
        val popupWindow =
            PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.setFocusable(true)
        popupWindow.setOutsideTouchable(true)
        popupWindow.setAnimationStyle(R.style.anim_menu_bottombar)

        val attributes: WindowManager.LayoutParams = window.getAttributes()
        attributes.alpha = 0.8f
        window.setAttributes(attributes)


        popupWindow.setOnDismissListener(AddressDismissListener(this))

        (inflate.findViewById<View>(R.id.tv_title_dialog) as TextView).setText("请选择城市")
        val provinceRecycler = inflate.findViewById<View>(R.id.recy_left_sheng) as RecyclerView
        val cityRecycler = inflate.findViewById<View>(R.id.recy_right_city) as RecyclerView
        rightAreaRecycler = inflate.findViewById<View>(R.id.recy_right_area) as RecyclerView
        rightAreaRecycler.visibility = View.VISIBLE

        provinceRecycler.setLayoutManager(LinearLayoutManager(this, RecyclerView.VERTICAL, false))
        cityRecycler.setLayoutManager(LinearLayoutManager(this, RecyclerView.VERTICAL, false))
        rightAreaRecycler.setLayoutManager(LinearLayoutManager(this, RecyclerView.VERTICAL, false))


        provinceAdapter = ProvinceAdapter(this, this, provinceList)
        // With no province chosen, the first province's cities and that city's areas are shown.
        // Otherwise the stored provinceIndex and cityIndex select them, so both must still be
        // valid positions.
        if (provinceList.size > 0 && provinceIndex == -1) {
            cityList.clear()
            cityList.addAll(provinceList.get(0).citiesList)
            areaList.clear()
            areaList.addAll(cityList.get(0).areaList)
        } else if (provinceList.size > 0) {
            cityList.clear()
            cityList.addAll(provinceList.get(provinceIndex).citiesList)
            areaList.clear()
            areaList.addAll(cityList.get(cityIndex).areaList)
        }
        provinceRecycler.setAdapter(provinceAdapter)
        cityAdapter = CityAdapter(this, this, cityList)
        // areaList is rebuilt again from the city list just set. With cityIndex -1 it comes from
        // the first city, otherwise from cityIndex.
        if (cityList.size > 0 && cityIndex == -1) {
            areaList.clear()
            areaList.addAll(cityList.get(0).areaList)
        } else if (cityList.size > 0) {
            areaList.clear()
            areaList.addAll(cityList.get(cityIndex).areaList)
        }
        cityRecycler.setAdapter(cityAdapter)
        areaAdapter = AreaAdapter(this, this, areaList)
        rightAreaRecycler.setAdapter(areaAdapter)

        inflate.findViewById<View>(R.id.tv_finish).setOnClickListener(FinishClickListener(this, popupWindow))
        inflate.findViewById<View>(R.id.tv_city_queding).setOnClickListener(ConfirmClickListener(this, popupWindow))
        // The popup slides up from the bottom edge of the root layout.
        popupWindow.showAtLocation(findViewById<View>(R.id.all_linyout), Gravity.BOTTOM, 0, 0)
    }
    /**
     * Work picker that reuses the city dialog layout: the left column is workList and the right
     * column is that group's zhiyeList. While workIndex is -1 the first group is shown.
     */
    @OnClick(R.id.ll_work) fun ll_work(){
        val inflate = View.inflate(this, R.layout.activity_city_dialog, null)

        val popupWindow =
            PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.setFocusable(true)
        popupWindow.setOutsideTouchable(true)
        popupWindow.setAnimationStyle(R.style.anim_menu_bottombar)

        val attributes: WindowManager.LayoutParams = window.getAttributes()
        attributes.alpha = 0.8f
        window.setAttributes(attributes)


        popupWindow.setOnDismissListener(WorkDismissListener(this))

        (inflate.findViewById<View>(R.id.tv_title_dialog) as TextView).setText("请选择职业")
        val workLeftRecycler = inflate.findViewById<View>(R.id.recy_left_sheng) as RecyclerView
        val workRightRecycler = inflate.findViewById<View>(R.id.recy_right_city) as RecyclerView

        workLeftRecycler.setLayoutManager(LinearLayoutManager(this, RecyclerView.VERTICAL, false))
        workRightRecycler.setLayoutManager(LinearLayoutManager(this, RecyclerView.VERTICAL, false))

        workLeftAdapter = WorkLeftAdapter(this, this, workList)
        if (workList.size > 0 && workIndex == -1) {
            zhiyeList.clear()
            zhiyeList.addAll(workList.get(0).zhiyeList)
        } else if (workList.size > 0) {
            zhiyeList.clear()
            zhiyeList.addAll(workList.get(workIndex).zhiyeList)
        }
        workLeftRecycler.setAdapter(workLeftAdapter)
        workCityAdapter = WorkRightAdapter(this, this, zhiyeList)
        workRightRecycler.setAdapter(workCityAdapter)

        inflate.findViewById<View>(R.id.tv_finish).setOnClickListener(WorkFinishClickListener(this, popupWindow))
        inflate.findViewById<View>(R.id.tv_city_queding).setOnClickListener(WorkConfirmClickListener(this, popupWindow))
        popupWindow.showAtLocation(findViewById<View>(R.id.all_linyout), Gravity.BOTTOM, 0, 0)
    }

    /**
     * On the first tap of the playback row, voicePlayUrl is copied from voiceUrl, or set to an
     * empty string if voiceUrl is null. Later taps start or stop playback depending on isPlay. The
     * record button opens VoiceRecordActivity.
     */
    @OnClick(R.id.rlVoiceSign, R.id.tvRecordVoice)
    fun onClick(view: View) {
        val id = view.id
        when (id){
            R.id.rlVoiceSign->{
                if (TextUtils.isEmpty(voicePlayUrl)){
                    Log.e("语音播放", "mp3UrL===>" + 1)
                    voicePlayUrl = if (voiceUrl == null) "" else voiceUrl.toString()
                    startPlay()
                } else {
                    Log.e("语音播放", "mp3UrL===>" + 2)
                    if (!isPlay){
                        startPlay()
                        Log.e("语音播放", "mp3UrL===>" + 4)
                    }else{
                        stopPlay()
                        Log.e("语音播放", "mp3UrL===>" + 3)
                    }

                }
            }
            R.id.tvRecordVoice->{
                val intent = Intent(this, VoiceRecordActivity::class.java)
                startActivity(intent)
            }
        }

    }

    /**
     * True when no player is being prepared or playing. startPlay builds a new player only while
     * it is true, so repeated taps during playback do not start a second stream.
     */
    private var isComplete = true
    /**
     * Shows the playing animation first, even when there is nothing to play. URLs containing "caf"
     * are skipped. Preparation is asynchronous, and playback starts in the prepared listener.
     */
    private fun startPlay() {
        com.bumptech.glide.Glide.with(this).asGif().load(R.drawable.voice_play).into(ivVoiceSign)
        if (voicePlayUrl.isEmpty()) {
            return
        }
        if (voicePlayUrl != "" && !voicePlayUrl.contains("caf")) {
            try {
                if (isComplete){
                    Log.e("语音播放", "mp3UrL===>" + voicePlayUrl)
                    // The previous player, which stopPlay leaves unreleased, is released here
                    // before a new one replaces it.
                    mediaPlayer?.release()
                    mediaPlayer = MediaPlayer()
                    mediaPlayer!!.setDataSource(voicePlayUrl)
                    mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
                    mediaPlayer!!.prepareAsync()
                    isComplete = false
                }
            } catch (e: IOException) {
                e.printStackTrace()
                if (mediaPlayer != null) {
                    isPlay = false
                    isComplete = true
                    mediaPlayer!!.stop()
                    mediaPlayer!!.release()
                    mediaPlayer = null
                }
            }
            if (mediaPlayer != null) {
                mediaPlayer!!.setOnCompletionListener(MediaPlayer.OnCompletionListener { mp -> // 播放结束
                    if (mediaPlayer != null) {
                        stopPlay()
                    }
                })
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener. The player is released and the flags reset so the next tap
                // builds a new one.
                mediaPlayer!!.setOnErrorListener(MediaPlayer.OnErrorListener { mp, what, extra ->
                    if (mediaPlayer != null) {
                        isPlay = false
                        isComplete = true
                        mediaPlayer!!.stop()
                        mediaPlayer!!.release()
                        mediaPlayer = null
                    }
                    true
                })
                mediaPlayer!!.setOnPreparedListener { mp ->
                    isPlay = true
                    mp.start()
                    mp.seekTo(0)
                }
            }
        }
    }

    /**
     * Restores the idle icon and resets both flags. The stopped player is kept and released only
     * by the next startPlay or by onDestroy. This assumes mediaPlayer is non-null.
     */
    private fun stopPlay() {
        com.bumptech.glide.Glide.with(this).load(R.drawable.home_voice_start).into(ivVoiceSign)
        mediaPlayer!!.stop()
        isPlay = false
        isComplete = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops and releases any player still held when the screen closes.
        if (mediaPlayer != null) {
            mediaPlayer!!.stop()
            mediaPlayer!!.release()
        }
    }

    /**
     * Posts the photo path as pic to the delete endpoint and shows loading; DelPicCallback
     * receives the response.
     */
    private fun deleteImage(path: String?) {
        val httpParams = HttpParams()
        httpParams.put("pic",path)
        showLoading()
        EasyHttp.post(BaseNetWorkAllApi.APP_delxxpic).params(httpParams).accessToken(true).timeStamp(true)
            .execute(DelPicCallback(this))
    }

    /**
     * Chooses the field saveCurrentField posts: 2 sex, 3 birthday, 4 address, 5 photos, 6 to 9 the
     * option fields. It must be set before each call; any other value matches no branch.
     */
    var uploadType = 0
    /**
     * Batch counters, reset by each uploadSelected; uploadTotal is the number of paths picked, so
     * three photos give 3.
     */
    var uploadTotal = 0
    var uploadedCount = 0
    var uploadDone = false

    // 逐张压缩所选图片，每张压缩完成后交给 UploadPendingCallback
    private fun uploadSelected() {
        showLoading()
        pendingPaths.clear()
        uploadedCount = 0
        uploadDone = false
        // Every path gets its own Luban job and its own UploadPendingCallback, which is given the
        // original path.
        uploadTotal = localPaths.size
        for (path in localPaths) {
            val builder = Luban.with(this)
                .load(File(path))
            builder.ignoreBy(100)
            builder.setCompressListener(UploadPendingCallback(this, path))
            builder.launch()
        }
    }
    /**
     * Real paths from the last gallery pick. It is cleared by each pick, by onActivityResult and
     * by case 5 of saveCurrentField.
     */
    var localPaths: ArrayList<String> = ArrayList()

    /**
     * Initialises OSS, then uploads the file under the "image/" prefix. On success the URL goes to
     * uploadPic; upload failure shows a toast and hides loading.
     */
    private fun initAndUpload(filePath: String) {
        OssUploader.getInstance()
        OssUploader.init(object : ImInitCallback() {
            override fun initSucess() {
                super.initSucess()
                OssUploader.getInstance().upload("image/", filePath, object : OssUploader.UploadListener {
                    override fun progress(progress: Int) {
                        println("-----> $progress")
                    }

                    override fun success(url: String) {
                        uploadPic(url)
                    }

                    override fun failure() {
                        ToastUtils.showToast("上传失败")
                        hideLoading()
                    }
                })
            }

            override fun initFail() {
                super.initFail()
                hideLoading()
            }
        })
    }
    /**
     * Called only from initSucess in ivVideoAddClick, so OSS is already initialised. The video
     * also goes under the "image/" prefix.
     */
    private fun uploadVideo(filePath: String?) {
        OssUploader.getInstance().upload("image/", filePath, UploadImageCallback(this@EditDataActivity))
    }

    /**
     * Posts the uploaded avatar URL as image; UploadPicCallback receives both the response and the
     * URL.
     */
    private fun uploadPic(url: String) {
        val httpParams = HttpParams()
        httpParams.put("image",url)
        EasyHttp.post(BaseNetWorkAllApi.APP_UPPIC_NEW).params(httpParams)
            .execute(UploadPicCallback(this, url))
    }

    /**
     * Clears uploadedUrls, then starts one OSS upload per pending path, each with its own
     * UploadedUrlCallback.
     */
    fun uploadPendingImages() {
        uploadedUrls.clear()
        for (path in pendingPaths) {
            OssUploader.getInstance().upload("image/", path, UploadedUrlCallback(this))
        }
    }

    /**
     * Endpoint picked by the last saveCurrentField branch; it keeps its value between calls.
     */
    var apiUrl: String? = null

    // uploadType 决定提交哪一项资料
    fun saveCurrentField() {
        val params = HttpParams()
        var pics = ""
        when (uploadType) {
            2 -> {
                apiUrl = BaseNetWorkAllApi.APP_upsex
                // The sex code is taken from the label text: "男" sends 1, and anything else sends
                // 2.
                if (tv_sex.getText().toString().equals("男")) {
                    params.put("sex", "1")
                } else {
                    params.put("sex", "2")
                }
            }
            3 -> {
                apiUrl = BaseNetWorkAllApi.APP_upbirthday
                params.put("birthday", tv_birthday.getText().toString() + "")
            }
            4 -> {
                apiUrl = BaseNetWorkAllApi.APP_saveaddress
                // Ids are sent only when a city list exists and an area has been picked. Otherwise
                // all three ids are sent empty. For example, provinceIndex 2, cityIndex 0 and
                // areaIndex 3 send the ids at those positions.
                if (cityList.size > 0) {
                    if (areaIndex >= 0) {
                        params.put("provinceid", "" + provinceList.get(provinceIndex).provinceid)
                        params.put("cityid", "" + cityList.get(cityIndex).cityid)
                        if (areaList.size > 0) {
                            params.put("areaId", "" + areaList.get(areaIndex).id)
                        }
                    } else {
                        params.put("cityid", "")
                        params.put("provinceid", "")
                        params.put("areaId", "")
                    }
                } else {
                    params.put("cityid", "")
                    params.put("provinceid", "")
                    params.put("areaId", "")
                }
            }
            // Joins every non-empty photo path with the uploaded URLs, then removes the trailing
            // comma. The add tile has no path, so it is skipped. Paths a and b plus uploaded c
            // build "a,b,c,", which is posted as "a,b,c"; with nothing to join, no pic parameter
            // is sent.
            5 -> {
                localPaths.clear()
                apiUrl = BaseNetWorkAllApi.APP_upxingxiang
                ImageListCallback(this)
                for (localMedia in selectList) {
                    if (!TextUtils.isEmpty(localMedia.path)) {
                        pics = pics + localMedia.path + ","
                    }
                }
                for (path in uploadedUrls) {
                    pics = pics + path + ","
                }
                if (!TextUtils.isEmpty(pics)) {
                    params.put("pic", pics.substring(0, pics.length - 1))
                }
            }
            // The posted value is the id of the chosen entry, not the text shown on screen.
            // Nothing is sent while the list is empty.
            6 -> {
                apiUrl = BaseNetWorkAllApi.APP_upshengao
                if (shengaoList.size > 0 && shengaoIndex >= 0) {
                    params.put("shengao", "" + shengaoList.get(shengaoIndex).id)
                }
            }
            7 -> {
                apiUrl = BaseNetWorkAllApi.APP_uptizhong
                if (tizhongList.size > 0 && tizhongIndex >= 0) {
                    params.put("tizhong", "" + tizhongList.get(tizhongIndex).id)
                }
            }
            // Occupations post the entry's code. An empty list or an unset zhiyeIndex posts an
            // empty zhiyecode.
            8 -> {
                apiUrl = BaseNetWorkAllApi.APP_upzhiye
                if (zhiyeList.size > 0) {
                    if (zhiyeIndex >= 0) {
                        params.put("zhiyecode", "" + zhiyeList.get(zhiyeIndex).code)
                    } else {
                        params.put("zhiyecode", "")
                    }
                } else {
                    params.put("zhiyecode", "")
                }
            }
            9 -> {
                apiUrl = BaseNetWorkAllApi.APP_upnianshouru
                if (nianshouruList.size > 0 && nianshouruIndex >= 0) {
                    params.put("nianshouru", "" + nianshouruList.get(nianshouruIndex).id)
                }
            }
        }
        showLoading()
        EasyHttp.post(apiUrl).params(params).accessToken(true).timeStamp(true)
            .execute(SaveInfoCallback(this))
    }

    @OnClick(R.id.ll_sex)
    fun ll_sex() {
    }
}
