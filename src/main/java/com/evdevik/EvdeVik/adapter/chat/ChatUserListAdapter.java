package com.evdevik.EvdeVik.adapter.chat;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdevik.EvdeVik.R;
import com.evdevik.EvdeVik.dialog.LoadingDialog;
import com.evdevik.EvdeVik.entity.chat.UserItem;
import com.evdevik.EvdeVik.model.BaseManager;
import com.evdevik.EvdeVik.model.user.UserManager;
import com.evdevik.EvdeVik.net.HttpClient;
import com.evdevik.EvdeVik.util.CommonUtil;
import com.evdevik.EvdeVik.util.DateUtils;
import com.evdevik.EvdeVik.util.TimeUtil;
import com.evdevik.EvdeVik.widget.GifExpressionUtil;

import java.util.Collections;
import java.util.List;

/**
 * Backs the chat user list. The system row (sorted first) is drawn differently from every other
 * row: it shows a tip dot instead of an unread count, and its avatar ignores clicks.
 */
public class ChatUserListAdapter extends BaseAdapter {
	private Fragment mContext;
	private List<UserItem> mUserItems;
	private LoadingDialog loadingDialog;

	public ChatUserListAdapter(Fragment context, List<UserItem> items) {
		this.mContext = context;
		this.mUserItems = items;
		this.loadingDialog = new LoadingDialog(context.getActivity());
	}

	@Override
	public int getCount() {
		return mUserItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mUserItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void clear() {
		mUserItems.clear();
	}

	/**
	 * Merges incoming items into the list. An incoming item equal to an existing one only copies
	 * its message into that existing object. Any other incoming item is appended, so a later
	 * duplicate within the same batch updates the copy just added.
	 */
	public void updateMsg(List<UserItem> msgItems) {
		for (UserItem msgItem : msgItems) {
			boolean isIn = false;
			for (UserItem item : mUserItems) {
				if (msgItem.equals(item)) {
					item.copyMessage(msgItem);
					isIn = true;
					break;
				}
			}
			if (!isIn) {
				mUserItems.add(msgItem);
			}
		}

		// Re-sorts after the merge so updated and new items move to the position given by
		// UserItem's ordering.
		Collections.sort(mUserItems);
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext.getActivity()).inflate(
					R.layout.item_chat_user, null);
			ViewHolder holder = new ViewHolder();
			convertView.setTag(holder);
			holder.headImage = (ImageView) convertView
					.findViewById(R.id.chat_image_headimage_icon);
			holder.headImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the item from the tag set in showData, so the request targets the
					// row's current binding.
					UserItem item = (UserItem) v.getTag();
					if (item.isSystemItem()) {
						return;
					}
					// Skips the request while a loading indicator is already showing. The
					// indicator is cancelled only on success.
					if (!loadingDialog.isShowing()) {
						loadingDialog.show();
						UserManager.getInstance(mContext.getActivity())
								.countBrowse(item.getUserid() + "",
										new BaseManager.OnBrowseResponse() {

											@Override
											public void onResult(boolean isSuccess) {
												if (isSuccess) {
													loadingDialog.cancel();
												}
											}
										});
					}
				}
			});
			holder.msgCount = (TextView) convertView
					.findViewById(R.id.chat_message_count);
			holder.nickName = (TextView) convertView
					.findViewById(R.id.chat_nick_name);
			holder.age = (TextView) convertView.findViewById(R.id.chat_user_age);
			holder.constellation = (ImageView) convertView
					.findViewById(R.id.chat_user_constellation);
			holder.time = (TextView) convertView.findViewById(R.id.chat_time);
			holder.message = (TextView) convertView
					.findViewById(R.id.chat_content);
			holder.bottomLine = convertView.findViewById(R.id.bottom_line);
			holder.bottomFirst = convertView
					.findViewById(R.id.bottom_line_first);
			holder.ivChatTip = convertView.findViewById(R.id.chat_tip);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();

		UserItem item = mUserItems.get(index);
		if (index == mUserItems.size() - 1) {
			holder.bottomLine.setVisibility(View.GONE);
		}
		// The system row signals unread messages with a tip dot rather than the count text.
		if (item.isSystemItem()) {
			holder.bottomFirst.setVisibility(View.VISIBLE);
			holder.bottomLine.setVisibility(View.GONE);
			holder.msgCount.setVisibility(View.GONE);
			if (item.getCountprivate() == 0) {
				holder.ivChatTip.setVisibility(View.GONE);
			}else{
				holder.ivChatTip.setVisibility(View.VISIBLE);
			}
		} else {
			holder.bottomFirst.setVisibility(View.GONE);
			holder.bottomLine.setVisibility(View.VISIBLE);
			holder.ivChatTip.setVisibility(View.GONE);
			if (item.getCountprivate() != 0) {
				holder.msgCount.setVisibility(View.VISIBLE);
			} else {
				holder.msgCount.setVisibility(View.GONE);
			}
		}

		showData(holder, item);

		return convertView;
	}

	@SuppressWarnings("deprecation")
	private void showData(ViewHolder holder, UserItem item) {
		if (item.isSystemItem()) {
			holder.headImage.setImageResource(R.drawable.headimg_evdevik);
			holder.age.setVisibility(View.GONE);
		} else {
			HttpClient
					.getInstance(mContext.getActivity())
					.loadImage(holder.headImage, item.getSimphotourl(),
							R.drawable.default_headimage,
							R.drawable.default_headimage);
			holder.age.setVisibility(View.VISIBLE);
		}

		// The avatar click listener reads this tag.
		holder.headImage.setTag(item);

		holder.msgCount.setText(item.getCountprivate() + "");
		holder.nickName.setText(item.getNickname() + "");
		holder.age.setText("  " + item.getAge());
		// Sex 1 gets the male colour and icon; every other value gets the female ones.
		holder.age.setTextColor(item.getSex() == 1 ? mContext.getResources()
				.getColor(R.color.text_male_color) : mContext.getResources()
				.getColor(R.color.text_female_color));
		holder.age
				.setCompoundDrawablesWithIntrinsicBounds(
						item.getSex() == 1 ? R.drawable.gender_male
								: R.drawable.gender_female, 0, 0, 0);
		holder.constellation.setImageResource(CommonUtil
				.getContellationResId(item.getHoroscope()));

		// The time is left blank only when there is no date and no last-message time. A non-zero
		// lastMsgTime wins over the parsed date string.
		if ("".equals(item.getDate()) && item.getLastMsgTime() == 0) {
			holder.time.setText("");
		} else {
			holder.time
					.setText(item.getLastMsgTime() == 0 ? TimeUtil
							.getChatTime(DateUtils.StringToLong(item.getDate()
									+ "")) : TimeUtil.getChatTime(item
							.getLastMsgTime()));
			String content = item.getContent();
			holder.message.setText(GifExpressionUtil.getSpannableString(
					mContext.getActivity(), content + ""));
		}
	}

	class ViewHolder {
		ImageView headImage;
		TextView msgCount;
		TextView nickName;
		TextView age;
		ImageView constellation;
		TextView time;
		TextView message;
		View bottomLine;
		View bottomFirst;
		View ivChatTip;
	}

	/**
	 * Two view types keep the system row's visibility settings from being recycled into other rows.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		if (mUserItems.get(position).isSystemItem()) {
			return 0;
		} else {
			return 1;
		}
	}

}
