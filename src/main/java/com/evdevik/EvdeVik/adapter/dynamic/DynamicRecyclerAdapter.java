/*
 * Binds DynamicBean posts into item_info_list rows for a RecyclerView built on
 * BaseRecyclerViewAdapter. getItemCount reports one slot more than the data. onBindViewHolder lets
 * the base class handle every position but runs showData only for positions inside the list.
 * showData always fills the whole post: author, sign, content, counts, tags, photo grid, and
 * praise state merged from the application's dynamicIsUpvote map. Praise and avatar clicks go
 * through CountActionManager, with the current user id read from SharePreferenceUtil.
 */
package com.evdevik.EvdeVik.adapter.dynamic;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.adapter.BaseViewHolder;
import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.adapter.BaseRecyclerViewAdapter;
import com.evdevik.EvdeVik.adapter.grid.GridReceivedPhotoAdapter;
import com.evdevik.EvdeVik.entity.dynamic.DynamicBean;
import com.evdevik.EvdeVik.entity.project.ProjectBean;
import com.evdevik.EvdeVik.model.count.CountActionManager;
import com.evdevik.EvdeVik.net.HttpClient;
import com.evdevik.EvdeVik.ui.BaseActivity;
import com.evdevik.EvdeVik.ui.user.UserDetailActivity;
import com.evdevik.EvdeVik.util.DateUtils;
import com.evdevik.EvdeVik.util.SharePreferenceUtil;
import com.evdevik.EvdeVik.widget.CornerImageView;
import com.evdevik.EvdeVik.widget.NoScrollGridView;

import java.util.List;

/**
 * The base class is given ProjectBean as its type argument, but rows here are bound from the
 * DynamicBean list passed to the constructor.
 */
public class DynamicRecyclerAdapter extends BaseRecyclerViewAdapter<ProjectBean> {
    private List<DynamicBean> dataList;
    private BaseActivity context;

    public DynamicRecyclerAdapter(BaseActivity context, List<DynamicBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // super runs for every position first. The range check keeps the extra trailing position
        // away from dataList.get, which would throw IndexOutOfBoundsException. Positions inside
        // the list must have a DynamicViewHolder, or the cast fails.
        super.onBindViewHolder(holder, position);
        if (position < dataList.size()) {
            DynamicBean bean = dataList.get(position);
            showData(bean, (DynamicViewHolder) holder);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder viewHolder = null;
        // A non-null holder from the base class is used as is. When it returns one,
        // super.onCreateViewHolder runs twice and the holder from the second call is kept.
        // Otherwise a DynamicViewHolder is inflated and its views are looked up once here, not in
        // its constructor.
        if (super.onCreateViewHolder(viewGroup, i) != null) {
            viewHolder = super.onCreateViewHolder(viewGroup, i);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_info_list, null);
            viewHolder = new DynamicViewHolder(view);
            ((DynamicViewHolder) viewHolder).ivHead = (CornerImageView) view
                    .findViewById(R.id.iv_head);
            ((DynamicViewHolder) viewHolder).tvName = (TextView) view
                    .findViewById(R.id.tv_name);
            ((DynamicViewHolder) viewHolder).tvAge = (TextView) view
                    .findViewById(R.id.tv_age);
            ((DynamicViewHolder) viewHolder).tvSign = (TextView) view
                    .findViewById(R.id.tv_sign);
            ((DynamicViewHolder) viewHolder).tvContent = (TextView) view
                    .findViewById(R.id.tv_content);
            ((DynamicViewHolder) viewHolder).gvDynamic = (NoScrollGridView) view
                    .findViewById(R.id.gv_show);

            ((DynamicViewHolder) viewHolder).tvTime = (TextView) view.findViewById(R.id.tv_time);
            ((DynamicViewHolder) viewHolder).rlPraise = (RelativeLayout) view.findViewById(R.id.rl_praise);
            ((DynamicViewHolder) viewHolder).tvPraiseCount = (TextView) view.findViewById(R.id.tv_prise_count);
            ((DynamicViewHolder) viewHolder).ivPraise = (ImageView) view.findViewById(R.id.iv_prise);
            ((DynamicViewHolder) viewHolder).rlRead = (RelativeLayout) view.findViewById(R.id.rl_read);
            ((DynamicViewHolder) viewHolder).tvReadCount = (TextView) view.findViewById(R.id.tv_read_count);

            ((DynamicViewHolder) viewHolder).parentTag = (LinearLayout) view.findViewById(R.id.layout_tag);
            ((DynamicViewHolder) viewHolder).tvTagType = (TextView) view.findViewById(R.id.tv_tag_type);
            view.setTag(viewHolder);
        }
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // One slot more than the data: with 5 beans the RecyclerView asks for positions 0 to 5,
        // and position 5 is bound only by the base class.
        return dataList.size() + 1;
    }

    /**
     * Counts are shown as raw strings with no ten-thousand formatting. Tags always use the
     * lable_bg style.
     */
    private void showData(final DynamicBean bean, DynamicViewHolder holder) {
        holder.tvName.setText(bean.getNickname());
        holder.tvAge.setCompoundDrawablesWithIntrinsicBounds(bean.getSex().equals("0") ? R.drawable.ic_female
                : R.drawable.ic_male, 0, 0, 0);
        holder.tvAge.setCompoundDrawablePadding(4);

        boolean isSex = bean.getSex().equals("1");
        holder.tvAge.setTextColor(isSex ? context.getResources()
                .getColor(R.color.text_male_color)
                : context.getResources().getColor(
                R.color.text_female_color));
        holder.tvAge.setCompoundDrawablesWithIntrinsicBounds(
                isSex ? R.drawable.gender_male
                        : R.drawable.gender_female, 0, 0, 0);
        holder.tvAge.setCompoundDrawablePadding(4);
        holder.tvAge.setText(bean.getAge() + "");

        // The label before the sign is set again on every bind.
        holder.tvTagType.setText("签名: ");
        String signString;
        if (TextUtils.isEmpty(bean.getSignname())) {
            signString = context.getString(
                    bean.getSex().equals("0") ? R.string.sign_default_female
                            : R.string.sign_default_male);
        } else {
            signString = bean.getSignname();
        }

        holder.tvSign.setText(signString);
        holder.tvContent.setText(bean.getContent());
        // The praise count is written again after the cached-state merge below, so the merged
        // value is the one that shows.
        holder.tvPraiseCount.setText(bean.getPraisecount());
        holder.tvReadCount.setText(bean.getViewcount());
        holder.tvTime.setText(DateUtils.getDataStr(bean.getDate()));
        String tag = bean.getTastelist();
        // "a-b-c" gives three tag views. removeAllViews clears the tags a recycled holder still
        // carries.
        String[] tagList = tag.split("-");
        if (tagList != null) {
            holder.parentTag.removeAllViews();
            for (String tagName : tagList) {
                TextView tv = new TextView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 8, 0);
                tv.setLayoutParams(params);
                tv.setGravity(Gravity.CENTER);
                tv.setBackgroundResource(R.drawable.lable_bg);
                tv.setText(tagName);
                // Text size is in sp; padding and margins are raw pixels.
                tv.setTextSize(12);
                tv.setPadding(10, 5, 10, 5);
                tv.setTextColor(context.getResources().getColor(
                        R.color.text_qi_ba));
                holder.parentTag.addView(tv);
            }
        } else {
            holder.parentTag.setVisibility(View.GONE);
        }
        holder.ivHead.setIsCircle(true);
        if (bean.getSex().equals("0")) {
            HttpClient.getInstance(context).loadImage(holder.ivHead, bean.getHeadurl(),
                    R.drawable.user_defult, R.drawable.user_defult);
        }
        if (bean.getSex().equals("1")) {
            HttpClient.getInstance(context).loadImage(holder.ivHead, bean.getHeadurl(),
                    R.drawable.user_defult, R.drawable.user_defult);
        }
        holder.ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                countBrowse(bean);
            }
        });

        // A new grid adapter per bind, with no default icon set on it.
        GridReceivedPhotoAdapter adapter = new GridReceivedPhotoAdapter(context, bean.getPhotourllist(),
                ImageView.ScaleType.CENTER_CROP);
        holder.gvDynamic.setAdapter(adapter);

        //设置点赞
        DynamicBean beans = context.getXHApplication().dynamicIsUpvote.get(bean.getShareid());
        // When the application map has this share id, both its count and its flag overwrite the
        // bean's unconditionally, even if the cached count is lower.
        if (beans != null) {
            bean.setPraisecount(beans.getPraisecount());
            bean.setIsUpvote(beans.getIsUpvote());
        }
        // Captured at bind time. It chooses the icon now and, in the click, both the action sent
        // and the flag stored on success.
        final boolean isPraise = bean.getIsUpvote().equals("1");
        holder.ivPraise.setBackgroundResource(isPraise ? R.drawable.liked : R.drawable.like);
        holder.tvPraiseCount.setText(bean.getPraisecount());
        holder.rlPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is re-read at click time, so once a praise succeeds on this bean, later
                // clicks send nothing.
                if (!"1".equals(bean.getIsUpvote())) {
                    //点赞
                    int targetType = 0;
                    CountActionManager.getInstance(context).countAction(CountActionManager.COUNT_TYPE_PRAISE,
                            isPraise ? CountActionManager.ACTION_TYPE_CANCEL_PRAISE : CountActionManager.ACITON_TYPE_PRAISE,
                            SharePreferenceUtil.getAccount(context).getUserId(),
                            bean.getShareid(),
                            targetType,
                            new CountActionManager.OnCountActionResultListener() {
                                @Override
                                public void onCountActionResult(
                                        boolean isSucces, String errMsg,
                                        Object obj) {
                                    // The result object is taken as the new count string, and
                                    // notifyDataSetChanged rebinds every row. A failure changes
                                    // nothing.
                                    if (isSucces) {
                                        String count = (String) obj;
                                        bean.setIsUpvote(isPraise ? "0" : "1");
                                        bean.setPraisecount(count);
                                        notifyDataSetChanged();
                                    }
                                }
                            });
                }


            }
        });
    }

    /**
     * Same flow as the list adapter: the dialog is shown, a browse of the author is recorded, the
     * profile opens only on success, and the dialog is cancelled in every callback.
     */
    private void countBrowse(final DynamicBean bean) {
        context.loadingDialog.show();
        CountActionManager.getInstance(context).countAction(CountActionManager.COUNT_TYPE_BROWSE,
                CountActionManager.ACTION_TYPE_BROWSE_DETAIL,
                SharePreferenceUtil.getAccount(context).getUserId(),
                bean.getUserid(),
                CountActionManager.TARGET_TYPE_VISIT_OR_SHIELD,
                new CountActionManager.OnCountActionResultListener() {
                    @Override
                    public void onCountActionResult(boolean isSucces, String errorMsg,
                                                    Object object) {
                        if (isSucces) {
                            //跳转到它人主页
                            Intent intent = new Intent(context, UserDetailActivity.class);
                            intent.putExtra("user_id", bean.getUserid());
                            context.startActivity(intent);
                        }
                        context.loadingDialog.cancel();
                    }
                });
    }

    /**
     * Extends the pull-to-refresh library's BaseViewHolder so the base adapter can hold it. Its
     * view fields stay null until onCreateViewHolder fills them.
     */
    class DynamicViewHolder extends BaseViewHolder<DynamicBean> {
        CornerImageView ivHead;
        TextView tvName;
        TextView tvAge;
        TextView tvSign;
        TextView tvContent;
        NoScrollGridView gvDynamic;

        TextView tvTime;
        RelativeLayout rlPraise;
        TextView tvPraiseCount;
        ImageView ivPraise;
        RelativeLayout rlRead;
        TextView tvReadCount;
        LinearLayout parentTag;
        TextView tvTagType;

        public DynamicViewHolder(View itemView) {
            super(itemView);
        }
    }
}
