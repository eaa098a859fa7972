/*
 * Binds a list of DynamicBean records to rows of the item_artist layout and opens a user's detail
 * screen when a row is tapped. getView reuses rows through a ViewHolder kept in the view's tag and
 * stores the row's bean under a second key, R.id.iv_head. showData then fills the cached views
 * from that bean. A tap reads the bean back from that key and calls countBrowse, which records a
 * browse action through CountActionManager before starting UserDetailActivity.
 */
package com.evdevik.EvdeVik.adapter.dynamic;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.entity.dynamic.DynamicBean;
import com.evdevik.EvdeVik.model.count.CountActionManager;
import com.evdevik.EvdeVik.net.HttpClient;
import com.evdevik.EvdeVik.ui.BaseActivity;
import com.evdevik.EvdeVik.ui.user.UserDetailActivity;
import com.evdevik.EvdeVik.util.DateUtils;
import com.evdevik.EvdeVik.widget.NoScrollGridView;

import java.util.List;

public class ArtistAdapter extends BaseAdapter {
    /**
     * Typed as BaseActivity rather than a plain Context because countBrowse uses its loadingDialog
     * and getAccount().
     */
    private BaseActivity context;
    /**
     * Read directly by getCount and getItem, so changes to this list show up on the next layout
     * pass.
     */
    private List<DynamicBean> dataList;

    public ArtistAdapter(BaseActivity context, List<DynamicBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }


    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position itself as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_artist, null);
            viewHolder = new ViewHolder();
            viewHolder.ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tvAge = (TextView) convertView.findViewById(R.id.tv_age);
            viewHolder.ivContellation = (ImageView) convertView.findViewById(R.id.iv_constellation);
            viewHolder.tvDistance = (TextView) convertView.findViewById(R.id.tv_distance);
            viewHolder.tvSign = (TextView) convertView.findViewById(R.id.tv_sign);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.gvDynamic = (NoScrollGridView) convertView.findViewById(R.id.gv_show);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tvRead = (TextView) convertView.findViewById(R.id.tv_read);
            viewHolder.tvPraise = (TextView) convertView.findViewById(R.id.tv_praise);
            viewHolder.parentTag = (LinearLayout) convertView.findViewById(R.id.layout_tag);
            viewHolder.tvShopName = (TextView) convertView.findViewById(R.id.tv_shop_name);
            convertView.setTag(viewHolder);
            // The listener is attached only once, when the row is inflated, so it must not capture
            // this position's bean; it reads the bean from the view tag, which is replaced on
            // every bind.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DynamicBean bean = (DynamicBean) v.getTag(R.id.iv_head);
                    countBrowse(bean.getUserid());
                }
            });
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        DynamicBean bean = dataList.get(position);
        // Keyed by a view id so it does not overwrite the ViewHolder held in the untagged slot; a
        // recycled row then reports the bean it currently shows.
        convertView.setTag(R.id.iv_head, bean);
        showData(bean, viewHolder);
        return convertView;
    }

    /**
     * Shows the loading dialog and records a browse of the given user by the signed-in account.
     * The callback dismisses the dialog whether or not the call worked. Only on success does it
     * open UserDetailActivity with the user id under the "user_id" extra; on failure the tap does
     * nothing more and errorMsg is ignored.
     */
    private void countBrowse(final String userid) {
        context.loadingDialog.show();
        CountActionManager.getInstance(context).countAction(
                CountActionManager.COUNT_TYPE_BROWSE,
                CountActionManager.ACTION_TYPE_BROWSE_DETAIL, context.getAccount()
                .getUserId(), userid, CountActionManager.TARGET_TYPE_VISIT_OR_SHIELD,
                new CountActionManager.OnCountActionResultListener() {

                    @Override
                    public void onCountActionResult(boolean isSucces,
                                                    String errorMsg, Object object) {
                        context.loadingDialog.dismiss();
                        if(isSucces) {
                            Intent intent = new Intent(context, UserDetailActivity.class);
                            intent.putExtra("user_id", userid);
                            context.startActivity(intent);
                        }
                    }

                });
    }

    /**
     * Sets every field from the bean on each call, including empty or hidden states, so nothing is
     * left over from the row this view showed before.
     */
    private void showData(final DynamicBean bean, ViewHolder viewHolder) {

        viewHolder.tvName.setText(bean.getNickname());
        // Appending "" turns the value into text, so setText gets a CharSequence and never treats
        // the number as a resource id.
        viewHolder.tvAge.setText(bean.getAge() + "");
        // A sex value of "0" gets the female icon and any other number gets the male icon; a value
        // that is not an integer makes parseInt throw NumberFormatException.
        viewHolder.tvAge.setCompoundDrawablesWithIntrinsicBounds(Integer.parseInt(bean.getSex()) == 0 ? R.drawable.ic_female : R.drawable.ic_male, 0, 0, 0);
        viewHolder.tvAge.setCompoundDrawablePadding(4);
        viewHolder.ivContellation.setImageResource(getContellationResId(bean.getHoroscope()));
        viewHolder.tvSign.setText(bean.getSignname());
        viewHolder.tvDistance.setText(bean.getDistance());
        viewHolder.tvPraise.setText(bean.getPraisecount() + "");
        viewHolder.tvRead.setText(bean.getViewcount() + "");
        viewHolder.tvShopName.setText(bean.getShopname());
        HttpClient.getInstance(context).loadImage(viewHolder.ivHead, bean.getHeadurl(), R.drawable.female_default, R.drawable.male_default);
        if (bean.getDate() != null) {
            viewHolder.tvTime.setText(DateUtils.getDataStr(bean.getDate()));
        } else {
            // Cleared explicitly so a recycled row does not keep the previous bean's time.
            viewHolder.tvTime.setText("");
        }
        String tag = bean.getShopjob();
        String[] tags = null;
        if (tag != null) {
            // For example, "a--b" yields two tags, "a" and "b". A string with no "--" yields a
            // single tag holding the whole string.
            tags = tag.split("--");
        }
        if (tags != null) {
            // a recycled row may have hidden the tag container before
            viewHolder.parentTag.setVisibility(View.VISIBLE);
            // Drops the chips from an earlier bind; without this, tags would pile up each time the
            // row is recycled.
            viewHolder.parentTag.removeAllViews();
            for (String s : tags) {
                TextView tv = new TextView(context);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Adds a 10-pixel gap after each chip; the padding and the margin are raw pixels,
                // not dp.
                lp.setMargins(0, 0, 10, 0);
                tv.setLayoutParams(lp);
                tv.setGravity(Gravity.CENTER);
                tv.setBackgroundResource(R.drawable.id_chs_default);
                tv.setPadding(10, 5, 10, 5);
                tv.setText(s);
                tv.setTextSize(14);
                tv.setTextColor(context.getResources().getColor(R.color.text_qi_ba));
                viewHolder.parentTag.addView(tv);
            }
        }else{
            // A null shopjob hides the whole tag row instead of leaving an empty container.
            viewHolder.parentTag.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the child views found once at inflation, so later binds do not call findViewById
     * again.
     */
    class ViewHolder {
        ImageView ivHead;
        TextView tvName;
        TextView tvAge;
        ImageView ivContellation;
        TextView tvSign;
        TextView tvDistance;
        TextView tvContent;
        NoScrollGridView gvDynamic;
        TextView tvTime;
        TextView tvRead;
        TextView tvPraise;
        LinearLayout parentTag;
        TextView tvShopName;
    }

    /**
     * Compares the name with twelve fixed strings and returns constellation_1 through
     * constellation_12 in the order they are checked. A null or unmatched name returns 0, which is
     * not a valid drawable id.
     */
    private int getContellationResId(String contellationName) {

        if ("白羊座".equals(contellationName)) {
            return R.drawable.constellation_1;
        } else if ("金牛座".equals(contellationName)) {
            return R.drawable.constellation_2;
        } else if ("双子座".equals(contellationName)) {
            return R.drawable.constellation_3;
        } else if ("巨蟹座".equals(contellationName)) {
            return R.drawable.constellation_4;
        } else if ("狮子座".equals(contellationName)) {
            return R.drawable.constellation_5;
        } else if ("处女座".equals(contellationName)) {
            return R.drawable.constellation_6;
        } else if ("天秤座".equals(contellationName)) {
            return R.drawable.constellation_7;
        } else if ("天蝎座".equals(contellationName)) {
            return R.drawable.constellation_8;
        } else if ("射手座".equals(contellationName)) {
            return R.drawable.constellation_9;
        } else if ("摩羯座".equals(contellationName)) {
            return R.drawable.constellation_10;
        } else if ("水瓶座".equals(contellationName)) {
            return R.drawable.constellation_11;
        } else if ("双鱼座".equals(contellationName)) {
            return R.drawable.constellation_12;
        }
        return 0;

    }

}
