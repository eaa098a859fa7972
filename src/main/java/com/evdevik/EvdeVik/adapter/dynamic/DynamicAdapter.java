/*
 * Binds a list of DynamicBean posts into rows of the item_info_list layout for a ListView. Each
 * new row stores a view holder in its tag, so recycled rows skip the findViewById lookups. The
 * type set through setType picks how a row is bound. SEARCH_TYPE hides the photo grid, time,
 * praise and read areas and highlights the key in the content. SELF_TYPE fills the grid, the read
 * and praise counts and wires a praise click, and any other value binds only the shared part.
 * Every row then gets the author name, age, sign, tags and avatar, and an avatar click records a
 * browse through CountActionManager before opening UserDetailActivity.
 */
package com.evdevik.EvdeVik.adapter.dynamic;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.adapter.grid.GridReceivedPhotoAdapter;
import com.evdevik.EvdeVik.entity.dynamic.DynamicBean;
import com.evdevik.EvdeVik.entity.login.AccountEntity;
import com.evdevik.EvdeVik.model.count.CountActionManager;
import com.evdevik.EvdeVik.net.HttpClient;
import com.evdevik.EvdeVik.ui.BaseActivity;
import com.evdevik.EvdeVik.ui.search.SearchActivity;
import com.evdevik.EvdeVik.ui.user.UserDetailActivity;
import com.evdevik.EvdeVik.util.DateUtils;
import com.evdevik.EvdeVik.widget.CornerImageView;
import com.evdevik.EvdeVik.widget.NoScrollGridView;

import java.text.DecimalFormat;
import java.util.List;

public class DynamicAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied: every call reads it directly and the praise callbacks change
     * its beans, so whoever changes the list must call notifyDataSetChanged.
     */
    private List<DynamicBean> dataList;
    private BaseActivity context;
    /**
     * Text highlighted in SEARCH_TYPE rows; set it before the list binds, because rows already
     * bound keep their old text until they are rebound.
     */
    private String key = "";
    /**
     * type chooses the binding mode and tagColor the tag style; both start at 0, which matches
     * neither mode constant.
     */
    private int type, tagColor;
    public static final int SEARCH_TYPE = 1;
    public static final int SELF_TYPE = 2;

    public DynamicAdapter(BaseActivity context, List<DynamicBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTagColor(int tagColor) {
        this.tagColor = tagColor;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_info_list, null);
            holder = new ViewHolder();
            holder.ivHead = (CornerImageView) view.findViewById(R.id.iv_head);
            holder.tvName = (TextView) view.findViewById(R.id.tv_name);
            holder.tvAge = (TextView) view.findViewById(R.id.tv_age);
            holder.tvSign = (TextView) view.findViewById(R.id.tv_sign);
            holder.tvContent = (TextView) view.findViewById(R.id.tv_content);
            holder.gvDynamic = (NoScrollGridView) view.findViewById(R.id.gv_show);

            holder.line = (ImageView) view.findViewById(R.id.line);
            holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
            holder.rlPraise = (RelativeLayout) view.findViewById(R.id.rl_praise);
            holder.tvPraiseCount = (TextView) view.findViewById(R.id.tv_prise_count);
            holder.ivPraise = (ImageView) view.findViewById(R.id.iv_prise);
            holder.rlRead = (RelativeLayout) view.findViewById(R.id.rl_read);
            holder.tvReadCount = (TextView) view.findViewById(R.id.tv_read_count);

            holder.parentTag = (LinearLayout) view.findViewById(R.id.layout_tag);
            holder.tvTagType = (TextView) view.findViewById(R.id.tv_tag_type);
            // Storing the holder as the tag is what lets the else branch recover it when this row
            // is recycled.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();

        }
        final DynamicBean bean = dataList.get(i);
        showData(bean, holder);
        return view;
    }

    /**
     * Builds a new AccountEntity from the private account_info preferences on every call, and
     * absent keys become empty strings rather than null. Only getUserId is read from it in this
     * class.
     */
    private AccountEntity getAccount(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("account_info", Context.MODE_PRIVATE);
        AccountEntity accountEntity = new AccountEntity();
        accountEntity.setUserId(preferences.getString("userid", ""));
        accountEntity.setPhoneNumber(preferences.getString("phoneNumber", ""));
        accountEntity.setToken(preferences.getString("token", ""));
        accountEntity.setPassword(preferences.getString("password", ""));
        return accountEntity;
    }

    private void showData(final DynamicBean bean, ViewHolder holder) {
        if (type == SEARCH_TYPE) {
            holder.gvDynamic.setVisibility(View.GONE);
            holder.line.setVisibility(View.GONE);
            holder.tvTime.setVisibility(View.GONE);
            holder.rlPraise.setVisibility(View.GONE);
            holder.rlRead.setVisibility(View.GONE);

            // highlight the search key inside the content
            if (bean.getContent().contains(key)) {
                // Only the first occurrence is highlighted. The text before it, the key and the
                // text after it are each HTML-escaped before the font tag wraps the key, so markup
                // in the post shows as text. For content "a<b" with key "b", start is 2, start_str
                // is "a&lt;", end_str is empty, and the key alone is colored.
                int start = bean.getContent().indexOf(key);
                String start_str = TextUtils.htmlEncode(bean.getContent().substring(0, start));
                String end_str = TextUtils.htmlEncode(bean.getContent().substring(start + key.length()));
                int size = 26;
                String color = "#f04b36";
                String content = start_str + "<font font-size=" + size + "px color=" + color + ">"
                        + TextUtils.htmlEncode(key) + "</font>" + end_str;
                // Html.fromHtml turns the font color into a span and the escaped parts back into
                // literal characters.
                holder.tvContent.setText(Html.fromHtml(content));
            } else {
                holder.tvContent.setText(bean.getContent());
            }

        } else if (type == SELF_TYPE) {

            // A new grid adapter is made on every bind, so a recycled row shows this bean's photos
            // and not the previous bean's.
            GridReceivedPhotoAdapter adapter = new GridReceivedPhotoAdapter(context, bean.getPhotourllist(), ImageView.ScaleType.CENTER_CROP);
            adapter.setDefaultIcon(R.drawable.defult190);
            holder.gvDynamic.setAdapter(adapter);
            holder.tvContent.setText(bean.getContent());

            // viewcount must be a decimal integer string, or parseInt throws
            // NumberFormatException. Counts of 10000 or more are shown in units of ten thousand
            // with one decimal and the 万 suffix: 12345 becomes 1.2345, then is formatted as 1.2
            // and shown as 1.2万.
            int rCount = Integer.parseInt(bean.getViewcount());
            if (rCount >= 10000) {
                float r = (float) rCount / 10000;
                DecimalFormat fnum = new DecimalFormat("0.0");
                String counts = fnum.format(r);
                StringBuilder builder = new StringBuilder();
                builder.append(counts);
                builder.append("万");
                holder.tvReadCount.setText(builder.toString());
            } else {
                holder.tvReadCount.setText(bean.getViewcount());
            }

            holder.tvReadCount.setCompoundDrawablePadding(15);
            holder.tvTime.setText(DateUtils.getDataStr(bean.getDate()));


            //设置点赞
            DynamicBean beans = context.getXHApplication().dynamicIsUpvote.get(bean.getShareid());
            // dynamicIsUpvote on the application holds praise state per share id. When an entry
            // exists, its upvote flag always replaces the bean's, but its count replaces the
            // bean's only if it is larger, so the merge never lowers the shown count.
            if (beans != null) {
                int count = Integer.parseInt(bean.getPraisecount());
                int count1 = Integer.parseInt(beans.getPraisecount());
                if (count < count1) {
                    bean.setPraisecount(beans.getPraisecount());
                }

                bean.setIsUpvote(beans.getIsUpvote());
            }
            // Same ten-thousand formatting as the read count: 25000 shows as 2.5万, and 9999 shows
            // as is.
            int praise = Integer.parseInt(bean.getPraisecount());
            if (praise >= 10000) {
                float p = (float) praise / 10000;
                DecimalFormat fnum = new DecimalFormat("0.0");
                String counts = fnum.format(p);
                StringBuilder builder = new StringBuilder();
                builder.append(counts);
                builder.append("万");
                holder.tvPraiseCount.setText(builder.toString());
            } else {
                holder.tvPraiseCount.setText(bean.getPraisecount());
            }
            // Captured once per bind. It picks the icon here and, inside the click below, the
            // action sent and the flag stored on success. isUpvote must be non-null, because
            // equals is called on it.
            final boolean isPraise = bean.getIsUpvote().equals("1");
            holder.ivPraise.setBackgroundResource(isPraise ? R.drawable.liked : R.drawable.like);
            holder.rlPraise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Re-reads the bean's current flag at click time, so after a praise succeeds,
                    // further clicks on this row send no request.
                    if (!"1".equals(bean.getIsUpvote())) {
                        //点赞
                        int targetType = 0;
                        CountActionManager.getInstance(context).countAction(CountActionManager.COUNT_TYPE_PRAISE,
                                isPraise ? CountActionManager.ACTION_TYPE_CANCEL_PRAISE : CountActionManager.ACITON_TYPE_PRAISE,
                                getAccount(context).getUserId(),
                                bean.getShareid(),
                                targetType,
                                new CountActionManager.OnCountActionResultListener() {
                                    @Override
                                    public void onCountActionResult(
                                            boolean isSucces, String errMsg,
                                            Object obj) {
                                        // On success the result object is cast to String and
                                        // stored as the new praise count, then
                                        // notifyDataSetChanged rebinds the rows so the icon and
                                        // count refresh. A failure leaves the bean unchanged and
                                        // shows nothing.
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
        // Everything from here runs for every type, after the mode-specific part above.
        holder.tvName.setText(bean.getNickname());
        // The icon set here is replaced by the call below. The final icon and text color come from
        // isSex, so any sex code other than "1" gets the female style.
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
        // Concatenation turns the age into text, so setText takes a CharSequence and never an int
        // resource id.
        holder.tvAge.setText(bean.getAge() + "");

        String signString;
        // A null or empty signature falls back to a default string chosen by sex: "0" selects the
        // female text and any other code the male one.
        if (TextUtils.isEmpty(bean.getSignname())) {
            signString = context.getString(
                    bean.getSex().equals("0") ? R.string.sign_default_female
                            : R.string.sign_default_male);
        } else {
            signString = bean.getSignname();
        }

        holder.tvSign.setText(signString);
        String tag = bean.getTastelist();
        // Tags come as one dash-separated string, so "a-b-c" gives three tag views. removeAllViews
        // runs first so a recycled row does not keep the previous bean's tags.
        String[] tagList = tag.split("-");
        if (tagList != null) {
            holder.parentTag.removeAllViews();
            for (String tagName : tagList) {
                TextView tv = new TextView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Margins and padding are raw pixels, while setTextSize(10) is in scaled sp units.
                params.setMargins(0, 0, 8, 0);
                tv.setLayoutParams(params);
                tv.setGravity(Gravity.CENTER);
                tv.setText(tagName);
                tv.setTextSize(10);
                tv.setPadding(15, 0, 15, 0);
                if (tagColor == SearchActivity.TAG_COLOR) {
                    tv.setBackgroundResource(R.drawable.grey_background);
                    tv.setTextColor(context.getResources().getColor(R.color.text_qi_ba));
                } else {
                    tv.setBackgroundResource(R.drawable.label_background);
                    tv.setTextColor(context.getResources().getColor(R.color.color_count));
                }

                holder.parentTag.addView(tv);
            }
        } else {
            holder.parentTag.setVisibility(View.GONE);
        }
        // Sex codes "0" and "1" both load the head URL with user_defult as the placeholder and
        // error image. Any other code skips the load.
        holder.ivHead.setIsCircle(true);
        if (bean.getSex().equals("0")) {
            HttpClient.getInstance(context).loadImage(holder.ivHead, bean.getHeadurl(),
                    R.drawable.user_defult, R.drawable.user_defult);
        }
        if (bean.getSex().equals("1")) {
            HttpClient.getInstance(context).loadImage(holder.ivHead, bean.getHeadurl(),
                    R.drawable.user_defult, R.drawable.user_defult);
        }
        // A new listener on every bind captures this row's bean, so a recycled row opens the right
        // author.
        holder.ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                countBrowse(bean);
            }
        });
    }

    /**
     * Shows the activity's loading dialog and records a browse of the author's profile for the
     * current user. Only when the count succeeds does it open UserDetailActivity with the author
     * id under "user_id". The dialog is cancelled in the callback either way.
     */
    private void countBrowse(final DynamicBean bean) {
        context.loadingDialog.show();
        CountActionManager.getInstance(context).countAction(CountActionManager.COUNT_TYPE_BROWSE,
                CountActionManager.ACTION_TYPE_BROWSE_DETAIL,
                getAccount(context).getUserId(),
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
     * Child views found once per inflated row and reused on every later bind of that row.
     */
    class ViewHolder {
        CornerImageView ivHead;
        TextView tvName;
        TextView tvAge;
        TextView tvSign;
        TextView tvContent;
        NoScrollGridView gvDynamic;
        ImageView line;
        TextView tvTime;
        RelativeLayout rlPraise;
        TextView tvPraiseCount;
        ImageView ivPraise;
        RelativeLayout rlRead;
        TextView tvReadCount;
        LinearLayout parentTag;
        TextView tvTagType;
    }
}
