/*
 * Binds exposure posts to recycled rows. Every row shows the post text, and when a search key is
 * set, its first occurrence is coloured red through HTML. In search mode every other row part is
 * hidden. Otherwise the row also shows send time, view count, a grid of viewer avatars fetched
 * asynchronously, and a praise button with its count. Each bind merges the post with the copy of
 * the same post id kept in a map on the application object. The higher praise count and the stored
 * status win, so a praise made earlier survives a reload of older server data.
 */
package com.evdevik.EvdeVik.adapter.lighthouse;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.entity.exposure.ExposureBean;
import com.evdevik.EvdeVik.entity.login.AccountEntity;
import com.evdevik.EvdeVik.entity.user.SimpleUserBean;
import com.evdevik.EvdeVik.model.count.CountActionManager;
import com.evdevik.EvdeVik.ui.BaseActivity;
import com.evdevik.EvdeVik.util.DateUtils;
import com.evdevik.EvdeVik.utils.VersionObtain;
import com.evdevik.EvdeVik.widget.NoScrollGridView;

import java.text.DecimalFormat;
import java.util.List;

public class LighthouseListAdapter extends BaseAdapter {

    public static final int SEARCH_TYPE = 1;
    public static final int SELF_PRISE = 2;
    private BaseActivity context;
    private List<ExposureBean> dataList;
    private CountActionManager manager;
    /**
     * Text to highlight in post content; the empty default means no highlighting.
     */
    private String key = "";
    /**
     * Stays -1 until set; any value other than SEARCH_TYPE shows the full row.
     */
    private int type = -1;
    private String name;


    public void setType(int type) {
        this.type = type;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public LighthouseListAdapter(BaseActivity context, List<ExposureBean> dataList) {
        this.context = context;
        this.dataList = dataList;
        // Obtained once and reused for every avatar request; the praise click handler fetches its
        // own instance.
        manager = CountActionManager.getInstance(context);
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            // Inflated without a parent, so the inflater does not apply the layout parameters
            // declared on the layout's root.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lighthouse_list, null);
            holder = new ViewHolder();
            holder.gv_headlist = (NoScrollGridView) convertView.findViewById(R.id.gv_headlist);
            holder.tv_viewCounter = (TextView) convertView.findViewById(R.id.tv_viewCounter);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.rl_time_praise = (RelativeLayout) convertView.findViewById(R.id.rl_time_praise);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_praise = (TextView) convertView.findViewById(R.id.tv_praise);
            holder.view_line = convertView.findViewById(R.id.view_line);
            // The holder rides on the row's tag, so recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ExposureBean bean = dataList.get(position);
        showData(bean, holder);


        return convertView;
    }

    /**
     * Reads user id, token and password from the account_info preferences, each defaulting to an
     * empty string when absent. Every call re-reads the preferences, and a single bind calls it
     * twice.
     */
    private AccountEntity getAccount(Context context) {
        SharedPreferences shared = context.getSharedPreferences(
                "account_info", Context.MODE_PRIVATE);
        AccountEntity account = new AccountEntity();
        account.setUserId(shared.getString("userid", ""));
        account.setToken(shared.getString("token", ""));
        account.setPassword(shared.getString("password", ""));
        return account;
    }

    private void showData(final ExposureBean bean, final ViewHolder holder) {
        // Plain text is set first, so a row with no match, including one recycled from a
        // highlighted row, shows unformatted content.
        holder.tv_content.setText(bean.getContent());

        // Only the first match is wrapped. For content "xxabyyab" and key "ab", indexOf gives 2,
        // so the prefix is "xx" and the suffix is "yyab". The whole string then goes through
        // Html.fromHtml, so markup characters anywhere in the content are interpreted as well.
        if (!key.isEmpty() && bean.getContent().contains(key)) {
            String content = bean.getContent();
            String prefix = content.substring(0, content.indexOf(key));
            String suffix = content.substring(content.indexOf(key) + key.length());
            int textSize = 26;

            String red = "#f04b36";

            content = prefix + "<font font-size=" + textSize + "px color=" + red + ">" + key + "</font>" + suffix;
            holder.tv_content.setText(Html.fromHtml(content));
        }
        // Search mode hides the praise, time, divider, avatar grid and view count views. Only the
        // content text stays.
        if (type == SEARCH_TYPE) {

            holder.tv_praise.setVisibility(View.GONE);
            holder.rl_time_praise.setVisibility(View.GONE);
            holder.tv_time.setVisibility(View.GONE);
            holder.view_line.setVisibility(View.GONE);
            holder.gv_headlist.setVisibility(View.GONE);
            holder.tv_viewCounter.setVisibility(View.GONE);


        } else {
            holder.tv_time.setText(DateUtils.getDataStr((bean.getSendtime())));
            holder.tv_viewCounter.setText(bean.getViewcount());

            //设置头像
            holder.gv_headlist.setTag(bean);
            // The previous adapter is cleared before the asynchronous request, so a recycled row
            // does not keep another post's avatars while loading. The tag set above records which
            // post the row now shows.
            holder.gv_headlist.setAdapter(null);
            // Requests this post's viewers with the stored user id and token and the app version.
            // The avatar grid is filled only in the callback.
            manager.getHeadList(getAccount(context).getUserId(), getAccount(context).getToken(), bean.getExpid(), 4, 1, "-1", VersionObtain.getVersion(context), 1,
                    new CountActionManager.OnCountActionResultListener() {
                        @Override
                        public void onCountActionResult(boolean isSucces, String errorMsg, Object object) {
                            // The result is used only if the grid's tag is still this exact bean
                            // object. If the row was rebound to another post before the response
                            // arrived, the response is dropped.
                            if (isSucces && holder.gv_headlist.getTag() == bean) {
                                List<SimpleUserBean> list = (List<SimpleUserBean>) object;
                                if (list != null && list.size() > 0) {
                                    // The true flag limits the avatars to six.
                                    AccessHeadAdapter mAccessHeadAdapter = new AccessHeadAdapter(context,
                                            (List<SimpleUserBean>) object, true);
                                    holder.gv_headlist.setAdapter(mAccessHeadAdapter);
                                }
                            }

                        }
                    });

            //判断本地数据是否更新
            ExposureBean oldExposureBean = context.getXHApplication().lightHouseIsUpvote.put(bean.getExpid(), bean);
            // The put just above stores this bean and returns the earlier bean for the same post
            // id, if any. With an earlier bean, the higher count wins: server count 5 with stored
            // 7 shows 7, server 9 with stored 7 shows 9. The status is always copied from the
            // earlier bean.
            if (oldExposureBean != null) {
                // Both praise counts must be decimal integer strings, or parseInt throws
                // NumberFormatException while binding.
                int newCount = Integer.parseInt(bean.getPraisecount());
                int oldCount = Integer.parseInt(oldExposureBean.getPraisecount());
                if (newCount < oldCount) {
                    bean.setPraisecount(oldExposureBean.getPraisecount());
                }
                bean.setStatus(oldExposureBean.getStatus());
            }
            // Status "1" marks the post as praised and selects the liked drawable. The status must
            // not be null here.
            final boolean isPraise = bean.getStatus().equals("1");
            holder.tv_praise.setCompoundDrawablesWithIntrinsicBounds(isPraise ? R.drawable.liked : R.drawable.like, 0, 0, 0);
            holder.tv_praise.setCompoundDrawablePadding(10);
            //点赞数
            int count = Integer.parseInt(bean.getPraisecount());
            // Counts of 10000 and above are shown in units of 10000 with one decimal place. For
            // example, 12345 gives 1.2345 and shows as 1.2 followed by 万; 10000 shows as 1.0
            // followed by 万.
            if (count >= 10000) {
                float number = (float) count / 10000;
                DecimalFormat df = new DecimalFormat("0.0");
                String floatNumber = df.format(number);
                holder.tv_praise.setText(floatNumber + "万");
            } else {
                holder.tv_praise.setText(bean.getPraisecount());
            }


            holder.tv_praise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This checks the bean's current status, not the isPraise value captured when
                    // the row was bound.
                    if ("1".equals(bean.getStatus()))
                        return;
                    CountActionManager manager = CountActionManager.getInstance(context);
                    int behavior = isPraise ? 0 : 1;
                    int type = 9;  //点赞传9
                    manager.countAction(CountActionManager.COUNT_TYPE_PRAISE, behavior, getAccount(context).getUserId(),
                            bean.getExpid(), type,
                            new CountActionManager.OnCountActionResultListener() {
                                @Override
                                public void onCountActionResult(boolean isSucces, String errMsg,
                                                                Object obj) {
                                    // On success the returned string replaces the local count and
                                    // the status flips. This bean is the object put into the
                                    // application map during binding, so the next bind keeps these
                                    // values, and notifyDataSetChanged redraws the rows.
                                    if (isSucces) {
                                        String praiseCount = (String) obj;
                                        bean.setStatus(isPraise ? "0" : "1");
                                        bean.setPraisecount(praiseCount);
                                        notifyDataSetChanged();
                                    }
                                }
                            });
                }
            });
        }

    }

    /**
     * Holds the row's child views so a recycled row can be rebound without looking them up again.
     */
    static class ViewHolder {
        NoScrollGridView gv_headlist;
        TextView tv_viewCounter;
        TextView tv_content;
        RelativeLayout rl_time_praise;
        TextView tv_time;
        TextView tv_praise;
        View view_line;
    }

}
