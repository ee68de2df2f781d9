/*
 * Shows the user's contacts grouped by class in an expandable list. Picking a contact, or the
 * president row, opens ChatActivity with a User in the "obj" extra and closes this screen.
 * getTeacherList uses the cached response for the teacher-list URL if there is one. Otherwise it
 * POSTs for page 1, caches the reply and then parses it. SetTeacherList fills userList, then
 * groupData with one entry per class, then childData with one list per group, so index i in both
 * lists is the same class. The adapter reads both lists, and the expand and collapse listeners
 * keep each GroupItem's isShow flag in step for the fold icon.
 */
package com.selrebex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrebex.activity.msg.ChatActivity;
import com.selrebex.cache.ConfigCache;
import com.selrebex.image.SmartImageView;
import com.selrebex.model.BaseAppData;
import com.selrebex.model.User;
import com.selrebex.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import com.selrebex.config.AppConfig;

public class SelectContactsActivity extends BaseActivity {
	private ExpandableListView mExpandableListView;
	private LinearLayout ll_president;
	private EditText mClearEditText;
	private Button mReback_btn;
	/**
	 * Every contact parsed from the response, in response order; groupData and childData are both
	 * derived from it.
	 */
	private List<User> userList = new ArrayList<User>();
	/**
	 * One item per distinct class id, in order of first appearance; its index matches the same
	 * index in childData.
	 */
	private List<GroupItem> groupData = new ArrayList<GroupItem>();
	/**
	 * childData.get(i) holds the contacts whose class name equals groupData.get(i)'s name, in
	 * userList order.
	 */
	private List<List<User>> childData = new ArrayList<List<User>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectteacher_activity);
		AppApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		mReback_btn = (Button) findViewById(R.id.reback_btn);
		mReback_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mExpandableListView = (ExpandableListView) findViewById(R.id.expandableListView_contacts);
		// Removes the default arrow; getGroupView draws its own fold icon from GroupItem.isShow
		// instead.
		mExpandableListView.setGroupIndicator(null);
		// On a cache hit the list is built and expanded right here, before the listeners below are
		// attached, so their isShow updates don't run for that first expansion; SetTeacherList
		// already sets isShow to true to cover it.
		getTeacherList();
		mExpandableListView
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					@Override
					public void onGroupExpand(int groupPosition) {
						// Keeps the flag that getGroupView reads in step with the list's own
						// expanded state.
						groupData.get(groupPosition).setShow(true);
					}
				});
		// 设置组项的折叠事件
		mExpandableListView
				.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
					@Override
					public void onGroupCollapse(int groupPosition) {
						groupData.get(groupPosition).setShow(false);
					}
				});
		// 设置子项的点击事件
		mExpandableListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition, long id) {
						Bundle bundle = new Bundle();
						// The adapter uses the same indexes, so the positions in the click map
						// straight to the User shown in that row.
						User user = childData.get(groupPosition).get(
								childPosition);
						bundle.putSerializable("obj", user);
						Intent intentChild = new Intent(
								SelectContactsActivity.this, ChatActivity.class);
						intentChild.putExtras(bundle);
						startActivity(intentChild);
						// Finishing removes the picker from the back stack, so leaving the chat
						// does not return to this screen.
						finish();
						// Returns false, which reports the click as unhandled, although the chat
						// has already been started.
						return false;
					}
				});
		ll_president = (LinearLayout) findViewById(R.id.ll_president);
		ll_president.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The president row sends a blank User whose only set field is isForPresident = 1,
				// with no user or class id.
				User user = new User();
				user.setIsForPresident(1);
				bundle.putSerializable("obj", user);
				Intent intentChild = new Intent(SelectContactsActivity.this,
						ChatActivity.class);
				intentChild.putExtras(bundle);
				startActivity(intentChild);
				finish();
			}
		});
	}

	private void getTeacherList() {
		try {
			// The cache is keyed by the full request URL, and any non-null value is taken as a
			// stored response body and parsed without a network call.
			String url = ConfigCache
					.getUrlCache(AppConfig.REQUEST_URL + "BanJi/BanJiTeacherList");
			if (url != null) {
				SetTeacherList(url);
			}
			if (url == null) {
				AsyncHttpClient client = AppApplication.getInstance()
						.getAsynClient();
				RequestParams params = new RequestParams();
				params.put("AuthToken", BaseAppData.getInstance().getUserInfo()
						.getAuthToken());
				// Only the first page is ever requested, so the list shows only what page 1
				// returns.
				params.put("Page", "1");
				client.post(this,
						AppConfig.REQUEST_URL + "BanJi/BanJiTeacherList",
						params, new AsyncHttpResponseHandler() {
							@Override
							public void onStart() {
							}

							@Override
							public void onSuccess(String result) {
								// The body is cached before it is parsed, whatever its Code, so
								// later visits parse this same body from the cache.
								ConfigCache
										.setUrlCache(
												result,
												AppConfig.REQUEST_URL + "BanJi/BanJiTeacherList");
								SetTeacherList(result);
							}

							@Override
							public void onFailure(Throwable error) {
								// On failure the message is shown and the request dialog closed;
								// no adapter is set, so the list stays empty.
								alert(error.getMessage());
								closeRequestDialog();
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Expects {"Code":..., "Data":...} where Data holds an object with a TeacherList array. Code 0
	 * builds the list, and any other code shows a load-failed alert. A missing field throws a
	 * JSONException, which is caught below before setAdapter, so the list is left blank.
	 */
	private void SetTeacherList(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			if (obj.getInt("Code") == 0) {
				// getString returns Data as text, which is then parsed again into an object.
				JSONObject jsonObject = new JSONObject(obj.getString("Data"));
				JSONArray jsonArray = jsonObject.getJSONArray("TeacherList");
				if (jsonArray.length() != 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject josn = jsonArray.getJSONObject(i);
						User model = new User();
						model.setClassId(josn.getInt("BanJiId"));
						model.setClassName(josn.getString("BanJiName"));
						model.setPosition(josn.getString("Position"));
						model.setSubjectName(josn.getString("SubjectName"));
						model.setUserId(josn.getInt("UserId"));
						model.setNickname(josn.getString("NickName"));
						model.setFullName(josn.getString("FullName"));
						model.setUserFace(josn.getString("UserFace"));
						model.setUserType(josn.getInt("UserType"));
						model.setGender(josn.getInt("Gender"));
						userList.add(model);
					}
					// temp collects the class ids seen so far, each followed by a comma, e.g.
					// "3,12,". Adding a comma in front of both sides makes the check match whole
					// ids only: for id 2, ",3,12," does not contain ",2,", although "3,12," does
					// contain "2,".
					String temp = "";
					for (User user : userList) {
						// 按班级Id去重，前后加逗号以免部分匹配
						if (!("," + temp).contains("," + user.getClassId() + ",")) {
							temp += user.getClassId() + ",";
							GroupItem item = new GroupItem();
							item.setGroupName(user.getClassName());
							// Groups start out shown, matching the expandGroup calls after the
							// adapter is set.
							item.setShow(true);
							groupData.add(item);
						}
					}
					// Children are matched to groups by class name, not id, so a group collects
					// every contact whose ClassName equals its name.
					for (GroupItem item : groupData) {
						List<User> child = new ArrayList<User>();
						for (User user : userList) {
							if (user.getClassName().equals(item.getGroupName())) {
								child.add(user);
							}
						}
						childData.add(child);
					}
				}
				// The adapter is set even when TeacherList is empty, giving zero groups.
				MyListAdapter adapter = new MyListAdapter();
				mExpandableListView.setAdapter(adapter);
				// Just after setAdapter every group is collapsed, so the row count equals the
				// group count; it is read once, before expandGroup makes it grow.
				int groupCount = mExpandableListView.getCount();
				for (int i = 0; i < groupCount; i++) {
					mExpandableListView.expandGroup(i);
				}
			} else {
				alert("加载失败!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class MyListAdapter extends BaseExpandableListAdapter {

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childData.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are plain positions; this works with hasStableIds() only because the data never
			// changes after setAdapter.
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return childData.get(groupPosition).size();
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ChildsHolder childHolder = null;
			// View holder pattern: child views are found once per inflated row and reused through
			// the tag when the list recycles convertView.
			if (convertView == null) {
				convertView = LayoutInflater.from(SelectContactsActivity.this)
						.inflate(R.layout.constact_child_item, null);
				childHolder = new ChildsHolder();
				childHolder.img_face = (SmartImageView) convertView
						.findViewById(R.id.item_userface);// 头像
				childHolder.item_name = (TextView) convertView
						.findViewById(R.id.item_title);// 姓名
				childHolder.item_class = (TextView) convertView
						.findViewById(R.id.item_msg);// 职务和科目
				convertView.setTag(childHolder);
			} else {
				childHolder = (ChildsHolder) convertView.getTag();
			}
			// mini_avatar is passed for both drawable arguments, so the same placeholder shows
			// whether the face is loading or missing.
			childHolder.img_face.setImageUrl(childData.get(groupPosition).get(
					childPosition).getUserFace(), R.drawable.mini_avatar,
					R.drawable.mini_avatar);
			// The name shown is FullName followed directly by whatever Utils.GetUserType returns
			// for the user's type.
			childHolder.item_name
					.setText(childData.get(groupPosition).get(childPosition)
							.getFullName()
							+ Utils.GetUserType(childData.get(groupPosition)
									.get(childPosition).getUserType()));
			// JSONObject.getString gives the text "null" for JSON null, and replace strips it;
			// e.g. Position null and SubjectName "Math" show as " Math".
			childHolder.item_class.setText(childData.get(groupPosition)
					.get(childPosition).getPosition().replace("null", "")
					+ " "
					+ childData.get(groupPosition).get(childPosition)
							.getSubjectName().replace("null", ""));
			return convertView;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupData.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return groupData.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupHolder groupHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(SelectContactsActivity.this)
						.inflate(R.layout.constact_group_item, null);
				groupHolder = new GroupHolder();
				groupHolder.img = (ImageView) convertView
						.findViewById(R.id.tag_img);
				groupHolder.title = (TextView) convertView
						.findViewById(R.id.title_view);
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupHolder) convertView.getTag();
			}
			// 根据展开状态设置图标
			if (!groupData.get(groupPosition).isShow) {
				groupHolder.img.setImageResource(R.drawable.ico_fold_normal);
			} else {
				groupHolder.img.setImageResource(R.drawable.ico_fold_show);
			}
			// 设置组名
			groupHolder.title.setText(groupData.get(groupPosition)
					.getGroupName());
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		class ChildsHolder {
			SmartImageView img_face;
			TextView item_name, item_class;
		}

		class GroupHolder {
			ImageView img;
			TextView title;
		}

	}

	/**
	 * Header data for one class: the display name and whether its children are shown, which picks
	 * the fold icon.
	 */
	class GroupItem {
		private String groupName;
		private boolean isShow;

		public String getGroupName() {
			return groupName;
		}

		public void setGroupName(String groupName) {
			this.groupName = groupName;
		}

		public boolean isShow() {
			return isShow;
		}

		public void setShow(boolean isShow) {
			this.isShow = isShow;
		}
	}

}
