/*
 * Binds a list of hot dynamic posts into cards. Each card shows the author's avatar, sex icon,
 * profile line, decorations, VIP and online markers, text, like and comment counts, and one media
 * block chosen by imageType. The public dataList is the only data source: callers fill it, the
 * full bind reads every field from it by position, and the payload bind refreshes only the counts
 * and the like icon. Avatar and like taps go to hotActionListener and circle taps to
 * circleClickListener. The heart button posts a greeting to the server and, on success, marks
 * every post by that author as greeted and rebinds the list.
 */
package com.torteren.secondmoveliveproject.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.torteren.secondmoveliveproject.R;
import com.torteren.secondmoveliveproject.TXKit.chat.ChatActivity;
import com.torteren.secondmoveliveproject.activity.DynamicDetailsActivity;
import com.torteren.secondmoveliveproject.activity.VideoActivity;
import com.torteren.secondmoveliveproject.base.BaseRVAdapter;
import com.torteren.secondmoveliveproject.base.RVViewHolder;
import com.torteren.secondmoveliveproject.bean.HotDynamicBean;
import com.torteren.secondmoveliveproject.utils.ImageLoader;
import com.torteren.secondmoveliveproject.utils.ImageUtils;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.qcloudnew.tim.uikit.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能 : 热门动态适配器
 */
public final class HotDynamicAdapter extends RecyclerView.Adapter {
    //动态数据列表
    public List<HotDynamicBean.DataBean> dataList;
    Context context;

    /**
     * Receives avatar and like taps by position. It is called without a null check, so it must be
     * set before those views can be tapped.
     */
    public HotActionListener hotActionListener;
    /**
     * Optional: a circle tap is simply dropped while this is null.
     */
    public CircleClickListener circleClickListener;


    public HotDynamicAdapter( Context context) {
        // The list starts empty, so getItemCount is 0 until a caller adds posts to the public
        // dataList and notifies the adapter.
        dataList = new ArrayList<>();
        this.context = context;


    }

    //分发圈子点击
    private void dispatchCircleClick(int pos, View view) {
        // Reads the field once into a local, so the null check and the call use the same listener;
        // the listener receives the whole DataBean rather than the position.
        CircleClickListener listener = circleClickListener;
        if (listener!=null){
            listener.onCircleClick(dataList.get(pos));
        }
    }
    public interface HotActionListener{
        void onAvatarClick(int pos);

        void onLikeClick(int position);
    }
    public interface CircleClickListener{
        void onCircleClick(HotDynamicBean.DataBean data);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView reuses a
        // holder only for the same position; onCreateViewHolder ignores viewType and inflates the
        // same layout for all of them.
        return position;
    }

    @Override
    public int getItemCount() {
        return dataList.size();

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(context).inflate(R.layout.recy_hotitem_dongtai_cssj, parent, false);
        return new HotDynamicViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HotDynamicViewHolder viewHolder = (HotDynamicViewHolder) holder;
        // Read up front because the media block below branches on how many entries imageList
        // holds.
        int imageSize = dataList.get(position).getImageList().size();
        //1、头像
        ImageLoader.loadAvatar(dataList.get(position).getPic(), viewHolder.ivAvatar);
        //2、性别
        viewHolder.sex_image.setVisibility(View.VISIBLE);
        // Sex 1 picks the man icon and 2 the woman icon; any other value clears the image while
        // the view stays visible.
        if (dataList.get(position).getSex() == 1) {
            viewHolder.sex_image.setImageResource(R.drawable.ic_article_man);

        } else if (dataList.get(position).getSex() == 2) {
            viewHolder.sex_image.setImageResource(R.drawable.ic_article_woman);
        } else {
            viewHolder.sex_image.setImageDrawable(null);
        }
        //3、年龄 体重 身高 职业
        viewHolder.tv_address.setText(String.format("%s岁 %s %s %s",dataList.get(position).age,dataList.get(position).tizhong,
                dataList.get(position).shengao,dataList.get(position).zhiyename));

        //3、昵称
        viewHolder.tvNick.setText(dataList.get(position).getNick());
        // The +"" turns the time into a String whatever its type, and a null value is shown as the
        // text "null".
        viewHolder.tvCreateTime.setText(dataList.get(position).getFabuTime()+"");
        //4、描述
        viewHolder.tvMessage.setText(dataList.get(position).getMessage()+"");
        viewHolder.tvLikeCount.setText(dataList.get(position).getGivenum()+"");//点赞
        viewHolder.tv_pinglunNum.setText(dataList.get(position).getCommentnum()+"");//评论
        //5、头饰
        if (dataList.get(position).getToushi() != null&&!dataList.get(position).getToushi().equals("")) {
            viewHolder.iv_headFram.setVisibility(View.VISIBLE);
            ImageUtils.loadDecoration(context, dataList.get(position).getToushi() + "", viewHolder.iv_headFram);
        } else {
            viewHolder.iv_headFram.setVisibility(View.GONE);
        }
        //6、归族
        Log.e("===getMedal==", dataList.get(position).getMedal() + "===");
        // Unlike the headdress check, this one trims the medal value, so a whitespace-only medal
        // also hides the badge.
        if (dataList.get(position).getMedal() != null && !dataList.get(position).getMedal().trim().equals("")) {
            viewHolder.iv_GuiZU_image.setVisibility(View.VISIBLE);
            ImageUtils.loadDecoration(context, dataList.get(position).getMedal() + "", viewHolder.iv_GuiZU_image);
        } else {
            viewHolder.iv_GuiZU_image.setVisibility(View.GONE);
        }
        //7、是否VIP标志
        if (dataList.get(position).getIsVip() == 1) {//1表示VIP
            viewHolder.ivVip.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivVip.setVisibility(View.GONE);
        }

        // A dzstate of 1 means the post is liked and picks the filled icon; the payload bind
        // repeats this choice after a like changes.
        if (dataList.get(position).getDzstate() == 1) {
            viewHolder.ivLike.setImageResource(R.drawable.ic_circle_like);
        } else {
            viewHolder.ivLike.setImageResource(R.drawable.ic_circle_no_like);
        }


        // Online status 0 and 1 both show the label and any other value hides it; the label text
        // itself is not set here.
        if (dataList.get(position).onlinestatus == 0) {
            viewHolder.tvOnlineStatus.setVisibility(View.VISIBLE);
        } else if (dataList.get(position).onlinestatus == 1) {
            viewHolder.tvOnlineStatus.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvOnlineStatus.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(dataList.get(position).getCity())) {
            viewHolder.tvLoc.setVisibility(View.GONE);
        } else {
            viewHolder.tvLoc.setVisibility(View.VISIBLE);
            viewHolder.tvLoc.setText(dataList.get(position).getCity());
        }
        //    动态话题展示
        if (TextUtils.isEmpty(dataList.get(position).getCity()) && TextUtils.isEmpty(dataList.get(position).getLon())) {
            // The city row hides only when both city and longitude are empty, so a post with
            // coordinates but no city keeps the row while tvLoc above stays hidden.
            viewHolder.llCityCircle.setVisibility(View.GONE);
        }else {
            viewHolder.llCityCircle.setVisibility(View.VISIBLE);
        }
        //    话题点击事件
        viewHolder.llCircle.setOnClickListener(v -> dispatchCircleClick(position,v));

        // An author already greeted (isBeckoning 1) gets the chat button in place of the heart.
        viewHolder.rlHeart.setVisibility(dataList.get(position).getIsBeckoning() == 1 ? View.GONE : View.VISIBLE);
        viewHolder.tvChat.setVisibility(dataList.get(position).getIsBeckoning() == 1 ? View.VISIBLE : View.GONE);
        viewHolder.rlHeart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the author's userid to the greeting endpoint. A network error is ignored
                // and leaves the heart in place.
                EasyHttp.post(BaseNetWorkAllApi.APP_beckoningGift)
                        .params("userid", "" + dataList.get(position).getUserid())// 用户id
                        .execute(new SimpleCallBack() {
                            @Override
                            public void onError(ApiException e) {

                            }

                            @Override
                            public void onSuccess(Object s) {
                                try {
                                    // The success body is parsed as a JSON string. Code 0 means
                                    // the greeting went through; any other code shows the server's
                                    // msg as a toast, and malformed JSON is only printed.
                                    JSONObject jsonObject = new JSONObject((String) s);
                                    int code = jsonObject.optInt("code");
                                    if (code == 0) {
                                        JSONObject data = jsonObject.optJSONObject("data");
                                        data.optString("svgaaddress");
                                        // The swap is applied to this holder at once; the
                                        // rebind below shows it on the author's other posts.
                                        viewHolder.rlHeart.setVisibility(View.GONE);
                                        viewHolder.tvChat.setVisibility(View.VISIBLE);
                                        // Every post in dataList with the same userid gets
                                        // isBeckoning 1. For example, three posts by user 42 all
                                        // switch from heart to chat once the list rebinds.
                                        int dataListUserId = dataList.get(position).getUserid();
                                        for (int i = 0; i < dataList.size(); i++) {
                                            int itemUserId = dataList.get(i).getUserid();
                                            if (dataListUserId == itemUserId) {
                                                dataList.get(i).setIsBeckoning(1);

                                            }
                                        }
                                        // Rebinding every row reruns this method, which reapplies
                                        // the heart and chat visibility from the updated flags.
                                        notifyDataSetChanged();//更新列表

                                    } else {
                                        ToastUtil.toastShortMessage(jsonObject.optString("msg"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

            }
        });
        viewHolder.tvChat.setOnClickListener(v -> {//去聊天
            // The chat target is the author's tengxuncode, not the userid used for the greeting.
            ChatActivity.startChat(context, dataList.get(position).tengxuncode, dataList.get(position).getNick());
        });

        // All four media views are hidden first, so the branch below turns on at most one of them;
        // an imageType other than 1, 2 or 3 leaves all of them hidden.
        viewHolder.rvImages.setVisibility(View.GONE);
        viewHolder.llVoice.setVisibility(View.GONE);
        viewHolder.rlVideo.setVisibility(View.GONE);
        viewHolder.ivDynamic.setVisibility(View.GONE);
        // Voice and video rows are handled inside the else branch, so they only show when
        // imageList has at least one entry, even for a voice post.
        if (imageSize == 0) {
            viewHolder.rvImages.setVisibility(View.GONE);
            viewHolder.ivDynamic.setVisibility(View.GONE);
        } else {
            if (dataList.get(position).imageType == 1) { //有图
                // One picture goes into the large single view; two or more go into a three-column
                // grid.
                if (imageSize == 1) {
                    viewHolder.ivDynamic.setVisibility(View.VISIBLE);
                    viewHolder.rvImages.setVisibility(View.GONE);
                    ImageLoader.loadPicture(dataList.get(position).getImageList().get(0), viewHolder.ivDynamic, "");
                } else {
                    viewHolder.ivDynamic.setVisibility(View.GONE);
                    viewHolder.rvImages.setVisibility(View.VISIBLE);
                    // A new layout manager and a new inner adapter are built on every bind of a
                    // multi-picture row.
                    viewHolder.rvImages.setLayoutManager(new GridLayoutManager(context, 3));
                    // Cell side in pixels is (screen width minus 40dp) / 3, truncated. For example,
                    // 1080 - 120 = 960 gives 320.
                    int cellSize = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(40)) / 3;
                    // The inner adapter binds imageList by imagePosition. It captures the outer
                    // position so that it reads the same post's list.
                    BaseRVAdapter adapter = new BaseRVAdapter(context, dataList.get(position).getImageList()) {
                        @Override
                        public int getLayoutId(int viewType) {
                            return R.layout.image_look_show_item;
                        }

                        @Override
                        public void onBind(RVViewHolder holder, int imagePosition) {
                            holder.getView(R.id.rl_img_layout);

                            ImageFilterView imageView = (ImageFilterView) holder.getView(R.id.circle_image);
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();

                            // Width and height both use cellSize, so each grid cell is square.
                            layoutParams.height = cellSize;
                            layoutParams.width = cellSize;

                            imageView.setLayoutParams(layoutParams);

                            ImageUtils.loadImage(context, dataList.get(position).getImageList().get(imagePosition), imageView);

                            holder.getView(R.id.circle_image).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                        }
                    };
                    viewHolder.rvImages.setAdapter(adapter);
                }
            } else if (dataList.get(position).imageType == 3) {
                viewHolder.llVoice.setVisibility(View.VISIBLE);
                // The seconds value is shown with an s suffix; for example, 12 becomes "12s".
                viewHolder.tvVoiceTime.setText(dataList.get(position).seconds + "s");
            } else if (dataList.get(position).imageType == 2) {
                viewHolder.rlVideo.setVisibility(View.VISIBLE);
                // The first imageList entry is the video URL. Appending the video/snapshot
                // processing query asks the storage service for a JPEG frame to use as the cover.
                String url = dataList.get(position).getImageList().get(0) + "?x-oss-process=video/snapshot,t_1,f_jpg,m_fast";
                // A non-empty videoCover replaces the snapshot URL.
                if (!TextUtils.isEmpty(dataList.get(position).videoCover)) {
                    url = dataList.get(position).videoCover;
                }
                ImageLoader.loadPicture(url, viewHolder.ivVideoCover, "");
            }
        }
        // Only the position is passed on, and hotActionListener must be non-null at this point.
        viewHolder.ivAvatar.setOnClickListener(v -> hotActionListener.onAvatarClick(position));

        viewHolder.tvMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only posts of type 1 open the details screen from the text; for other types the
                // tap does nothing. The isBreaking extra carries the isBeckoning value.
                if (dataList.get(position).type == 1) {
                    context.startActivity(new Intent(context, DynamicDetailsActivity.class)
                            .putExtra("dongtaiId", "" + dataList.get(position).getId())
                            .putExtra("guizu", dataList.get(position).getMedal())
                            .putExtra("toushi", dataList.get(position).getToushi())
                            .putExtra("isBreaking", dataList.get(position).getIsBeckoning()));
                }
            }
        });

        viewHolder.itemView.setOnClickListener(v -> {
        });
        viewHolder.rlVideo.setOnClickListener(v -> openVideo(position, v));
        viewHolder.llLike.setOnClickListener(v -> {
            hotActionListener.onLikeClick(position);
        });

    }

    private void openVideo(final int position, View view) {
        // The URL passed on is the first imageList entry, the same one the cover snapshot is built
        // from.
        context.startActivity(new Intent(context, VideoActivity.class).putExtra("video_url", dataList.get(position).getImageList().get(0)));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        HotDynamicViewHolder viewHolder = (HotDynamicViewHolder) holder;
        // The default super call runs the full onBindViewHolder, so the refresh block then sets
        // the counts and the like icon again from dataList.
        super.onBindViewHolder(viewHolder, position, payloads);
        if (payloads.contains("refresh")) {
            viewHolder.tvLikeCount.setText(dataList.get(position).getGivenum() + "");//点赞
            viewHolder.tv_pinglunNum.setText(dataList.get(position).getCommentnum() + "");//评论

            if (dataList.get(position).getDzstate() == 1) {
                viewHolder.ivLike.setImageResource(R.drawable.ic_circle_like);
            } else {
                viewHolder.ivLike.setImageResource(R.drawable.ic_circle_no_like);
            }
        }
    }

    /**
     * Looks up every row view once, when the holder is created, so the bind methods read these
     * fields instead of calling findViewById on each bind.
     */
    public final class HotDynamicViewHolder extends RecyclerView.ViewHolder {
        TextView tvOnlineStatus;
        private ImageView iv_shimingRZ;
        private ImageView ivVerified;
        ImageView iv_headFram;
        ImageView iv_GuiZU_image;
        LinearLayout llLike;
        ImageView ivLike;
        TextView tv_pinglunNum;
        TextView tvLikeCount;
        private LinearLayout llComment;
        private LinearLayout llHead;
        ImageFilterView ivAvatar;
        TextView tvNick;
        TextView tvMessage;
        RecyclerView rvImages;
        ImageFilterView ivDynamic;
        private TextView tvText;
        TextView tvChat;
        final RelativeLayout rlHeart;
        private final ImageView ivHeartGif;
        ImageView ivVip;
        ImageView sex_image;
        TextView tvCreateTime;
        private TextView tvType;
        private ImageView ivRecommend;
        private LinearLayout llRecommend;
        LinearLayout llCircle;
        TextView tvCircleName;
        LinearLayout llCityCircle;
        TextView tvLoc;
        LinearLayout llVoice;
        TextView tvVoiceTime;
        RelativeLayout rlVideo;
        ImageFilterView ivVideoCover;
        TextView tv_address;


        public HotDynamicViewHolder(View view) {
            super(view);
            tvOnlineStatus = view.findViewById(R.id.tvOnlineStatus);
            // iv_shimingRZ and ivVerified come from two different ids, R.id.iv_shiming_RZ and
            // R.id.iv_shimingRZ.
            iv_shimingRZ = view.findViewById(R.id.iv_shiming_RZ);
            ivVerified = view.findViewById(R.id.iv_shimingRZ);
            iv_headFram = view.findViewById(R.id.iv_headFram);//头饰
            iv_GuiZU_image = view.findViewById(R.id.iv_GuiZU_image);//归族
            llLike = view.findViewById(R.id.ll_dianZan);//点赞
            ivLike = view.findViewById(R.id.iv_isDianZan);//是否点赞
            tv_pinglunNum = view.findViewById(R.id.tv_pinglunNum);//评论数量
            tvLikeCount = view.findViewById(R.id.tv_dianZan);//点赞数量
            llComment = view.findViewById(R.id.ll_pinglun);//评论
            llHead = view.findViewById(R.id.linyout_hread);//头像栏
            ivAvatar = view.findViewById(R.id.image_heard);//头像
            tvNick = view.findViewById(R.id.nickname);//昵称
            tvMessage = view.findViewById(R.id.message_item);//描述
            rvImages = view.findViewById(R.id.recyc_image_view);//多张图片列表
            ivDynamic = view.findViewById(R.id.iv_dynamic);//1张图
            tvText = view.findViewById(R.id.tv);
            tvChat = view.findViewById(R.id.tvChat);//聊天按钮
            rlHeart = view.findViewById(R.id.rlHeart);//心跳
            ivHeartGif = view.findViewById(R.id.ivHeartGif);
            ivVip = view.findViewById(R.id.ivVip);//是否VIP标志
            sex_image = view.findViewById(R.id.sex_image);//性别
            tvCreateTime = view.findViewById(R.id.creationtime);//发布时间
            tvType = view.findViewById(R.id.tv_recommend);
            ivRecommend = view.findViewById(R.id.iv_reommend);//推荐标志
            llRecommend = view.findViewById(R.id.ll_recommend);
            llCircle = view.findViewById(R.id.ll_circle);//圈子
            tvCircleName = view.findViewById(R.id.tv_circle_name);//圈子名称
            llCityCircle = view.findViewById(R.id.ll_city_circle);//城市圈子
            tvLoc = view.findViewById(R.id.tv_loc);//城市名称
            llVoice = view.findViewById(R.id.ll_voice);//录音布局
            tvVoiceTime = view.findViewById(R.id.tv_voice_time);//录音时长
            rlVideo = view.findViewById(R.id.rl_video);//视频布局
            ivVideoCover = view.findViewById(R.id.iv_video_cover);//视频封面
            tv_address = view.findViewById(R.id.tv_address);//年龄 体重 身高 职业


        }
    }
}
