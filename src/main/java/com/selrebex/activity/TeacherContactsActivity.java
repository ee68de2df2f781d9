/*
 * Shows a teacher's contacts in three tabs: students and parents grouped by class in expandable
 * lists, and colleagues in one flat list. On creation initView wires every listener, then starts
 * the three loads. Each load reads a URL cache or, when the cache returns null, posts a request
 * and caches the raw reply. The show methods parse the reply into the full user lists and into
 * parallel group and child lists that the adapters and click handlers both index by position. The
 * step field records the chosen tab and routes search text to the matching filter, which rebuilds
 * those lists and installs a fresh adapter.
 */
package com.selrebex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selrebex.adapter.ColleagueAdapter;
import com.selrebex.cache.ConfigCache;
import com.selrebex.image.SmartImageView;
import com.selrebex.model.BaseAppData;
import com.selrebex.model.User;
import com.selrebex.utils.MatchSearch;
import com.selrebex.widget.ClearEditText;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import com.selrebex.config.AppConfig;

public class TeacherContactsActivity extends MainBaseActivity {
	private ExpandableListView mStuExpandableListView;
	private ExpandableListView mParentExpandableListView;
	/**
	 * Every parsed student, in reply order; the filters only read it, so clearing the search can
	 * rebuild the groups from it.
	 */
	private List<User> studentList = new ArrayList<User>();
	/**
	 * Parallel to childStuData: index i of childStuData holds the students under group i, and that
	 * group's childrenCount is set from that list's size when both are built.
	 */
	private List<GroupItem> groupStuData = new ArrayList<GroupItem>();
	private List<List<User>> childStuData = new ArrayList<List<User>>();
	private List<User> parentList = new ArrayList<User>();
	private List<GroupItem> groupParentData = new ArrayList<GroupItem>();
	private List<List<User>> childParentData = new ArrayList<List<User>>();
	/**
	 * Every parsed colleague; filterCollectData reads it but never changes it.
	 */
	private List<User> tongShiList = new ArrayList<User>();
	// 同事列表当前显示的数据（可能是搜索结果）
	private List<User> shownTongShiList = tongShiList;
	private ListView mLvTongShi;
	private ColleagueAdapter colleagueAdapter;
	private EditText mClearEditText;
	/**
	 * Selected tab: 1 students, 2 parents, 3 colleagues; only the category click listener changes
	 * it, and afterTextChanged uses it to pick the filter.
	 */
	private int step=1;
	private TextView category_student;
	private TextView category_parent;
	private TextView category_tongshi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_contacts_activity);
		AppApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		category_student= (TextView) findViewById(R.id.category_student);
		category_parent= (TextView) findViewById(R.id.category_parent);
		category_tongshi= (TextView) findViewById(R.id.category_tongshi);
		category_student.setOnClickListener(listener);
		category_parent.setOnClickListener(listener);
		category_tongshi.setOnClickListener(listener);
		// The field keeps the EditText type, so only EditText methods are used on the search box.
		mClearEditText = (EditText) findViewById(R.id.search);
		mClearEditText = (ClearEditText) findViewById(R.id.search);
		/* 根据输入框输入值的改变来过滤搜索 */
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only the visible tab is filtered; switching tabs later does not re-apply the
				// text, so each list keeps whatever its last filter produced.
				if (step==1) {
					filterStuData(mClearEditText.getText().toString());
				}
				if (step==2) {
					filterParentData(mClearEditText.getText().toString());
				}
				if (step==3) {
					filterCollectData(mClearEditText.getText().toString());
				}
			}
		});
		mStuExpandableListView = (ExpandableListView) findViewById(R.id.student_contacts);
		mParentExpandableListView = (ExpandableListView) findViewById(R.id.parent_contacts);
		mLvTongShi = (ListView) findViewById(R.id.lv_tongshi);
		//去除默认右侧箭头
		mStuExpandableListView.setGroupIndicator(null);
		mParentExpandableListView.setGroupIndicator(null);
		// Looks up the user in shownTongShiList rather than tongShiList, because the adapter may
		// be showing a filtered list whose positions differ from the full one.
		mLvTongShi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				User user = shownTongShiList.get(position);
				bundle.putSerializable("obj", user);
				Intent intentChild = new Intent(TeacherContactsActivity.this,
						ContactsInfoActivity.class);
				intentChild.putExtras(bundle);
				startActivity(intentChild);
				
			}
		});

		// Keeps GroupItem.isShow in step with the real expanded state, because getGroupView picks
		// the fold icon from isShow, not from its isExpanded argument.
		mStuExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				GroupItem group = groupStuData.get(groupPosition);
				group.setShow(true);
			}
		});

		mStuExpandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

			@Override
			public void onGroupCollapse(int groupPosition) {
				GroupItem group = groupStuData.get(groupPosition);
				group.setShow(false);
			}
		});

		// Reads childStuData with the same indices the adapter used, so the tapped row and the
		// opened user match only while the adapter shows these lists; returning false leaves the
		// click unconsumed.
		mStuExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Bundle bundle = new Bundle();
				User user = childStuData.get(groupPosition).get(childPosition);
				bundle.putSerializable("obj", user);
				Intent intentChild = new Intent(TeacherContactsActivity.this,
						ContactsInfoActivity.class);
				intentChild.putExtras(bundle);
				startActivity(intentChild);
				return false;
			}
		});
		// Same bookkeeping as for the student list, applied to groupParentData so the parent
		// list's fold icons stay correct.
		mParentExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				GroupItem group = groupParentData.get(groupPosition);
				group.setShow(true);
			}
		});

		mParentExpandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

			@Override
			public void onGroupCollapse(int groupPosition) {
				GroupItem group = groupParentData.get(groupPosition);
				group.setShow(false);
			}
		});

		// Opens the tapped parent's details, indexing childParentData exactly as
		// MyParentListAdapter does.
		mParentExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Bundle bundle = new Bundle();
				User user = childParentData.get(groupPosition).get(
						childPosition);
				bundle.putSerializable("obj", user);
				Intent intentChild = new Intent(TeacherContactsActivity.this,
						ContactsInfoActivity.class);
				intentChild.putExtras(bundle);
				startActivity(intentChild);
				return false;
			}
		});
		//获取学生列表
		getStudentList();
		//获取家长列表
		getParentList();
		//获取同事列表
		getTongShiList();
	}
	/**
	 * Highlights the tapped category, resets the other two, stores the tab in step and shows only
	 * that tab's list; a tap on any other view matches no case and changes nothing.
	 */
	private View.OnClickListener listener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.category_student:
				category_student.setTextColor(getResources().getColor(R.color.teacher_contact_press));
				category_student.setBackgroundResource(R.drawable.btn_contact_select);
				category_parent.setBackgroundResource(R.drawable.contact_normal_bg);
				category_parent.setTextColor(getResources().getColor(R.color.teacher_contact_normal));
				category_tongshi.setBackgroundResource(R.drawable.contact_normal_bg);
				category_tongshi.setTextColor(getResources().getColor(R.color.teacher_contact_normal));
				step=1;
				mStuExpandableListView.setVisibility(View.VISIBLE);
				mParentExpandableListView.setVisibility(View.GONE);
				mLvTongShi.setVisibility(View.GONE);
				break;
			case R.id.category_parent:
				category_parent.setTextColor(getResources().getColor(R.color.teacher_contact_press));
				category_parent.setBackgroundResource(R.drawable.btn_contact_select);
				category_student.setBackgroundResource(R.drawable.contact_normal_bg);
				category_student.setTextColor(getResources().getColor(R.color.teacher_contact_normal));
				category_tongshi.setBackgroundResource(R.drawable.contact_normal_bg);
				category_tongshi.setTextColor(getResources().getColor(R.color.teacher_contact_normal));
				step=2;
				mStuExpandableListView.setVisibility(View.GONE);
				mParentExpandableListView.setVisibility(View.VISIBLE);
				mLvTongShi.setVisibility(View.GONE);
				break;
			case R.id.category_tongshi:
				category_tongshi.setTextColor(getResources().getColor(R.color.teacher_contact_press));
				category_tongshi.setBackgroundResource(R.drawable.btn_contact_select);
				category_student.setBackgroundResource(R.drawable.contact_normal_bg);
				category_student.setTextColor(getResources().getColor(R.color.teacher_contact_normal));
				category_parent.setBackgroundResource(R.drawable.contact_normal_bg);
				category_parent.setTextColor(getResources().getColor(R.color.teacher_contact_normal));
				step=3;
				mStuExpandableListView.setVisibility(View.GONE);
				mParentExpandableListView.setVisibility(View.GONE);
				mLvTongShi.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	/**
	 * One class header row: groupName is the shown title, isShow chooses the fold icon, and
	 * childrenCount is the number shown beside the title.
	 */
	class GroupItem {
		private String groupName;
		private boolean isShow;
		private int childrenCount;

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

		public void setChildrenCount(int childrenCount) {
			this.childrenCount = childrenCount;
		}

		public int getChildrenCount() {
			return childrenCount;
		}
	}

	// 展开列表的Adapater
	class MyStudentListAdapter extends BaseExpandableListAdapter {

		/**
		 * Reads groupStuData and childStuData directly rather than copies, so whoever mutates
		 * those lists must install a new adapter afterwards, as the filter and show methods do.
		 */
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childStuData.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are plain positions, so the same id appears in every group and ids shift
			// whenever a filter rebuilds the lists.
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return childStuData.get(groupPosition).size();
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ChildsHolder childHolder;
			// Inflates a row only when no recycled view is offered; a recycled row carries its
			// ChildsHolder in its tag, which saves repeating the findViewById lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(TeacherContactsActivity.this)
						.inflate(R.layout.constact_teacherchild_item, null);
				childHolder = new ChildsHolder();
				childHolder.img_face = (SmartImageView) convertView
						.findViewById(R.id.item_userface);
				childHolder.item_name = (TextView) convertView
						.findViewById(R.id.item_title);
				convertView.setTag(childHolder);
			} else {
				childHolder = (ChildsHolder) convertView.getTag();
			}
			// Runs on every bind, recycled row or not, so a reused row always gets this child's
			// picture and name; mini_avatar is passed for both extra arguments.
			childHolder.img_face
					.setImageUrl(
							childStuData.get(groupPosition).get(childPosition)
									.getUserFace(),
							R.drawable.mini_avatar,
							R.drawable.mini_avatar);

			childHolder.item_name.setText(childStuData.get(groupPosition)
					.get(childPosition).getFullName()
					+ "同学");
			return convertView;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupStuData.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return groupStuData.size();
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
				convertView = LayoutInflater.from(TeacherContactsActivity.this)
						.inflate(R.layout.constact_group_item, null);
				groupHolder = new GroupHolder();
				groupHolder.img = (ImageView) convertView
						.findViewById(R.id.tag_img);
				groupHolder.title = (TextView) convertView
						.findViewById(R.id.title_view);
				groupHolder.count = (TextView) convertView
						.findViewById(R.id.title_count);
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupHolder) convertView.getTag();
			}
			// isShow is false for every group built by showStudentList and true for groups rebuilt
			// by filterStuData, then tracked by the expand and collapse listeners.
			if (groupStuData.get(groupPosition).isShow== false) {
				groupHolder.img.setImageResource(R.drawable.ico_fold_normal);
			} else {
				groupHolder.img.setImageResource(R.drawable.ico_fold_show);
			}
			// Concatenating with an empty string makes a text value, since TextView.setText with a
			// bare int treats it as a string resource id.
			groupHolder.count.setText(groupStuData.get(groupPosition)
					.getChildrenCount()
					+ "");
			groupHolder.title.setText(groupStuData.get(groupPosition)
					.getGroupName());
			return convertView;
		}

		// 组形容器
		class GroupHolder {
			ImageView img;
			TextView title;
			TextView count;
		}

		// 子对象布局的容器
		class ChildsHolder {
			SmartImageView img_face;
			TextView item_name;
			TextView item_class;
		}

		@Override
		public boolean hasStableIds() {
			// Declares ids stable even though getGroupId and getChildId return positions.
			return true;
		}
		
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}
	// 展开列表的Adapater
	class MyParentListAdapter extends BaseExpandableListAdapter {

		/**
		 * Mirrors MyStudentListAdapter but reads groupParentData and childParentData and labels
		 * each row with the parent suffix.
		 */
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childParentData.get(groupPosition).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return childParentData.get(groupPosition).size();
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ChildsHolder childHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(TeacherContactsActivity.this)
						.inflate(R.layout.constact_teacherchild_item, null);
				childHolder = new ChildsHolder();
				childHolder.img_face = (SmartImageView) convertView
						.findViewById(R.id.item_userface);
				childHolder.item_name = (TextView) convertView
						.findViewById(R.id.item_title);
				convertView.setTag(childHolder);
			} else {
				childHolder = (ChildsHolder) convertView.getTag();
			}
			childHolder.img_face
					.setImageUrl(
							childParentData.get(groupPosition).get(childPosition)
									.getUserFace(),
							R.drawable.mini_avatar,
							R.drawable.mini_avatar);

			// The suffix is appended to the full name, while the search in filterParentData
			// matches the nickname.
			childHolder.item_name.setText(childParentData.get(groupPosition)
					.get(childPosition).getFullName()
					+ "家长");
			return convertView;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupParentData.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return groupParentData.size();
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
				convertView = LayoutInflater.from(TeacherContactsActivity.this)
						.inflate(R.layout.constact_group_item, null);
				groupHolder = new GroupHolder();
				groupHolder.img = (ImageView) convertView
						.findViewById(R.id.tag_img);
				groupHolder.title = (TextView) convertView
						.findViewById(R.id.title_view);
				groupHolder.count = (TextView) convertView
						.findViewById(R.id.title_count);
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupHolder) convertView.getTag();
			}
			// Same icon rule as the student adapter, driven by groupParentData's isShow flags.
			if (groupParentData.get(groupPosition).isShow== false) {
				groupHolder.img.setImageResource(R.drawable.ico_fold_normal);
			} else {
				groupHolder.img.setImageResource(R.drawable.ico_fold_show);
			}
			groupHolder.count.setText(groupParentData.get(groupPosition)
					.getChildrenCount()
					+ "");
			groupHolder.title.setText(groupParentData.get(groupPosition)
					.getGroupName());
			return convertView;
		}

		// 组形容器
		class GroupHolder {
			ImageView img;
			TextView title;
			TextView count;
		}

		// 子对象布局的容器
		class ChildsHolder {
			SmartImageView img_face;
			TextView item_name;
			TextView item_class;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}
		
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}
	
	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterStuData(String filterStr) {
		List<User> searchstudentList = new ArrayList<User>();
		// With search text, keeps users whose nickname contains it or for which
		// MatchSearch.containsPinyin returns true; users with a null nickname never match. Empty
		// or null text falls to the else branch and shows everyone.
		if (filterStr!=null && !filterStr.equals("")) {
			searchstudentList.clear();
			for (User userModel : studentList) {
				String name = userModel.getNickname();
				if(name !=null){
					if (name.contains(filterStr)
							|| MatchSearch.containsPinyin(name,filterStr)) {
						searchstudentList.add(userModel);
					}
				}
			}
			// Class ids already grouped are kept in a comma-joined string. For ids 3, 13, 3: ","
			// holds no ",3," so temp becomes "3,"; ",3," holds no ",13," so temp becomes "3,13,";
			// ",3,13," holds ",3," so the second 3 is skipped. The leading comma stops 3 from
			// matching inside 13.
			String temp = "";
			groupStuData.clear();
			childStuData.clear();
			for (User userModel : searchstudentList) {
				if (!("," + temp).contains("," + userModel.getClassId() + ",")) {
					temp += userModel.getClassId() + ",";
					GroupItem group = new GroupItem();
					group.setGroupName(userModel.getClassName());
					// Starts expanded because every group is expanded right after the new adapter
					// is set.
					group.setShow(true);
					groupStuData.add(group);
				}
			}
			// Children are matched to groups by class name, while groups are kept unique by class
			// id, so two ids sharing one name give two groups that each hold the students of both.
			for (GroupItem groupTemp : groupStuData) {
				List<User> childs = new ArrayList<User>();
				for (User child : searchstudentList) {
					if (child.getClassName().equals(groupTemp.getGroupName())) {
						childs.add(child);
					}
				}
				groupTemp.setChildrenCount(childs.size());
				childStuData.add(childs);
			}
		} else {
			// The fresh empty list is cleared and then replaced by studentList itself, so the
			// loops below only read the full list and never clear it.
			searchstudentList.clear();
			searchstudentList = studentList;
			String temp = "";
			groupStuData.clear();
			childStuData.clear();
			for (User userModel : searchstudentList) {
				if (!("," + temp).contains("," + userModel.getClassId() + ",")) {
					temp += userModel.getClassId() + ",";
					GroupItem group = new GroupItem();
					group.setGroupName(userModel.getClassName());
					group.setShow(true);
					groupStuData.add(group);
				}
			}
			for (GroupItem groupTemp : groupStuData) {
				List<User> childs = new ArrayList<User>();
				for (User child : searchstudentList) {
					if (child.getClassName().equals(groupTemp.getGroupName())) {
						childs.add(child);
					}
				}
				groupTemp.setChildrenCount(childs.size());
				childStuData.add(childs);
			}
		}
		// Right after setAdapter every group is collapsed, so the list's item count equals the
		// group count, and each index 0..count-1 is a valid group position to expand.
		MyStudentListAdapter layoutAdapter = new MyStudentListAdapter();
		mStuExpandableListView.setAdapter(layoutAdapter);
		int count = mStuExpandableListView.getCount();  
		for (int i = 0; i < count; i++) {  
				mStuExpandableListView.expandGroup(i);  
		}
	}
	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterParentData(String filterStr) {
		// Same steps as filterStuData, run against parentList and the parent group and child
		// lists.
		List<User> searchParentList = new ArrayList<User>();
		if (filterStr!=null && !filterStr.equals("")) {
			searchParentList.clear();
			for (User userModel : parentList) {
				String name = userModel.getNickname();
				if(name !=null){
					// Parents are matched on nickname, and users with a null nickname are skipped,
					// as in the student search.
					if (name.contains(filterStr)
							|| MatchSearch.containsPinyin(name,filterStr)) {
						searchParentList.add(userModel);
					}
				}
			}
			// Same comma-joined id test as in filterStuData, so each class id gets one group in
			// first-seen order.
			String temp = "";
			groupParentData.clear();
			childParentData.clear();
			for (User userModel : searchParentList) {
				if (!("," + temp).contains("," + userModel.getClassId() + ",")) {
					temp += userModel.getClassId() + ",";
					GroupItem group = new GroupItem();
					group.setGroupName(userModel.getClassName());
					group.setShow(true);
					groupParentData.add(group);
				}
			}
			for (GroupItem groupTemp : groupParentData) {
				List<User> childs = new ArrayList<User>();
				for (User child : searchParentList) {
					if (child.getClassName().equals(groupTemp.getGroupName())) {
						childs.add(child);
					}
				}
				groupTemp.setChildrenCount(childs.size());
				childParentData.add(childs);
			}
		} else {
			searchParentList.clear();
			searchParentList = parentList;
			String temp = "";
			groupParentData.clear();
			childParentData.clear();
			for (User userModel : searchParentList) {
				if (!("," + temp).contains("," + userModel.getClassId() + ",")) {
					temp += userModel.getClassId() + ",";
					GroupItem group = new GroupItem();
					group.setGroupName(userModel.getClassName());
					group.setShow(true);
					groupParentData.add(group);
				}
			}
			for (GroupItem groupTemp : groupParentData) {
				List<User> childs = new ArrayList<User>();
				for (User child : searchParentList) {
					if (child.getClassName().equals(groupTemp.getGroupName())) {
						childs.add(child);
					}
				}
				groupTemp.setChildrenCount(childs.size());
				childParentData.add(childs);
			}
		}
		// A new adapter is installed and every group expanded, matching the isShow flags set to
		// true above.
		MyParentListAdapter layoutAdapter = new MyParentListAdapter();
		mParentExpandableListView.setAdapter(layoutAdapter);
		int count = mParentExpandableListView.getCount();  
		for (int i = 0; i < count; i++) {  
			mParentExpandableListView.expandGroup(i);  
		}
	}
	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterCollectData(String filterStr) {
		// Colleagues are not grouped, so filtering only swaps the list handed to a new
		// ColleagueAdapter.
		List<User> searchtList = new ArrayList<User>();
		if (filterStr!=null && !filterStr.equals("")) {
			searchtList.clear();
			for (User userModel : tongShiList) {
				String name = userModel.getNickname();
				if(name !=null){
					if (name.contains(filterStr)
							|| MatchSearch.containsPinyin(name,filterStr)) {
						searchtList.add(userModel);
					}
				}
			}
		} else {
			searchtList.clear();
			// With no text the adapter gets tongShiList itself rather than a copy.
			searchtList = tongShiList;
		}
		colleagueAdapter = new ColleagueAdapter(this, searchtList);
		mLvTongShi.setAdapter(colleagueAdapter);
		// Updated after the adapter so item clicks index the same list the rows were drawn from.
		shownTongShiList = searchtList;
	}


	/**
	 * 获取学生列表
	 */
	private void getStudentList() {
		// Cache first: a non-null cached body is parsed at once and no request is sent. On a miss
		// it posts the auth token with Page 1, so only the first page of students is fetched.
		try {
			// 读取缓存
			String result = ConfigCache.getUrlCache(AppConfig.REQUEST_URL + "BanJi/BanJiStudentList");
			if (result != null) {
				showStudentList(result);
			}
			if (result == null) {
				final AsyncHttpClient client = AppApplication.getInstance()
						.getAsynClient();
				final RequestParams params = new RequestParams();
				// Throws if BaseAppData holds no user info; the catch below only prints it, and
				// the list stays empty.
				params.put("AuthToken", BaseAppData.getInstance().getUserInfo().getAuthToken());
				params.put("Page", "1");
				// This post passes the activity as the context, which AsyncHttpClient can use to
				// cancel requests by context; the parent and colleague posts omit it.
				client.post(TeacherContactsActivity.this,AppConfig.REQUEST_URL + "BanJi/BanJiStudentList", params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onStart() {
							}

							@Override
							public void onSuccess(String result) {
								// 缓存当前的页面数据
								ConfigCache.setUrlCache(result,
										AppConfig.REQUEST_URL + "BanJi/BanJiStudentList");
								showStudentList(result);
							}

							@Override
							public void onFailure(Throwable error) {
								alert(error.getMessage());
								// closeRequestDialog comes from the base activity; nothing here
								// opens a dialog, since onStart is empty.
								closeRequestDialog();
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取家长列表
	 */
	private void getParentList() {
		// Same cache-or-post flow as getStudentList, for the parent list endpoint.
		try {
			// 读取缓存
			String result = ConfigCache.getUrlCache(AppConfig.REQUEST_URL + "BanJi/BanJiParentList");
			if (result != null) {
				showParentList(result);
			}
			if (result == null) {
				final AsyncHttpClient client = AppApplication.getInstance()
						.getAsynClient();
				final RequestParams params = new RequestParams();
				params.put("Page", "1");
				params.put("AuthToken", BaseAppData.getInstance().getUserInfo().getAuthToken());
				client.post(AppConfig.REQUEST_URL + "BanJi/BanJiParentList", params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onStart() {
							}

							@Override
							public void onSuccess(String result) {
								// 缓存当前的页面数据
								ConfigCache.setUrlCache(result,
										AppConfig.REQUEST_URL + "BanJi/BanJiParentList");
								showParentList(result);
							}

							@Override
							public void onFailure(Throwable error) {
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
	 * 获取同事列表
	 */
	private void getTongShiList() {
		// Same cache-or-post flow, for the colleague list endpoint.
		try {
			// 读取缓存
			String result = ConfigCache.getUrlCache(AppConfig.REQUEST_URL + "Teacher/ColleagueList");
			if (result != null) {
				showTongShiList(result);
			}
			if (result == null) {
				final AsyncHttpClient client = AppApplication.getInstance()
						.getAsynClient();
				final RequestParams params = new RequestParams();
				params.put("Page", "1");
				params.put("AuthToken", BaseAppData.getInstance().getUserInfo().getAuthToken());
				client.post(AppConfig.REQUEST_URL + "Teacher/ColleagueList", params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onStart() {
							}

							@Override
							public void onSuccess(String result) {
								// 缓存当前的页面数据
								ConfigCache.setUrlCache(result,
										AppConfig.REQUEST_URL + "Teacher/ColleagueList");
								showTongShiList(result);
							}

							@Override
							public void onFailure(Throwable error) {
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
	 * 处理学生列表
	 * @param result
	 */
	private void showStudentList(String result) {
		// Expects a top-level Code and a Data value; Data is read with getString and parsed again,
		// so it may arrive as an embedded JSON string or as an object.
		try {
			JSONObject obj = new JSONObject(result);
			int errorCode = obj.getInt("Code"); 
			if(errorCode==0){
				JSONObject dataJsonObject = new JSONObject(obj.getString("Data"));
				JSONArray jsonArray = dataJsonObject.getJSONArray("StudentList");
				// Appends to studentList and to the group and child lists without clearing them,
				// so the method relies on being called once on empty lists; a second call would
				// repeat every student and group.
				if (jsonArray.length() != 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject josn = jsonArray.getJSONObject(i);
						User model = new User();
						// Any missing key or wrong type throws mid-loop; the catch prints it, the
						// students added so far stay in studentList, and no adapter is set.
						model.setClassId(josn.getInt("BanJiId"));
						model.setClassName(josn.getString("BanJiName"));
						model.setUserId(josn.getInt("UserId"));
						model.setNickname(josn.getString("NickName"));
						model.setFullName(josn.getString("FullName"));
						model.setUserFace(josn.getString("UserFace"));
						model.setVehicleCode(josn.getString("VehicleCode"));
						model.setUserType(josn.getInt("UserType"));
						model.setGender(josn.getInt("Gender"));
						model.setIsOnLine(josn.getBoolean("IsOnline"));
						studentList.add(model);
					}
					String temp = "";
					for (User userModel : studentList) {
						if (!("," + temp).contains("," + userModel.getClassId() + ",")) {
							temp += userModel.getClassId() + ",";
							GroupItem group = new GroupItem();
							group.setGroupName(userModel.getClassName());
							// Groups start collapsed here, unlike in the filters, because no
							// expand loop follows.
							group.setShow(false);
							groupStuData.add(group);
						}
					}
					for (GroupItem groupTemp : groupStuData) {
						List<User> childs = new ArrayList<User>();
						for (User child : studentList) {
							if (child.getClassName().equals(
									groupTemp.getGroupName())) {
								childs.add(child);
							}
						}
						groupTemp.setChildrenCount(childs.size());
						childStuData.add(childs);
					}
				}
				// Set even for an empty array, which gives an empty list with no groups.
				MyStudentListAdapter layoutAdapter = new MyStudentListAdapter();
				mStuExpandableListView.setAdapter(layoutAdapter);
			}else{
				// Any non-zero Code is reported with the same message, and the lists stay
				// untouched.
				alert("加载失败!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * 处理家长列表
	 * @param result
	 */
	private void showParentList(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			int errorCode = obj.getInt("Code"); 
			if(errorCode==0){
				JSONObject dataJsonObject = new JSONObject(obj.getString("Data"));
				// Parent records are read from the ParentList array under Data; each must carry
				// every key read below or parsing stops.
				JSONArray jsonArray = dataJsonObject.getJSONArray("ParentList");
				if (jsonArray.length() != 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject json = jsonArray.getJSONObject(i);
						User mmodel = new User();
						mmodel.setClassId(json.getInt("BanJiId"));
						mmodel.setClassName(json.getString("BanJiName"));
						mmodel.setUserId(json.getInt("UserId"));
						mmodel.setNickname(json.getString("NickName"));
						mmodel.setFullName(json.getString("FullName"));
						mmodel.setUserFace(json.getString("UserFace"));
						// Parent records set no VehicleCode or online flag, unlike student
						// records.
						mmodel.setUserType(json.getInt("UserType"));
						mmodel.setGender(json.getInt("Gender"));
						parentList.add(mmodel);
					}
					// Groups are built with the same comma-joined class id test and start
					// collapsed, as in showStudentList.
					String temp = "";
					for (User userModel : parentList) {
						if (!("," + temp).contains("," + userModel.getClassId() + ",")) {
							temp += userModel.getClassId() + ",";
							GroupItem group = new GroupItem();
							group.setGroupName(userModel.getClassName());
							group.setShow(false);
							groupParentData.add(group);
						}
					}
					for (GroupItem groupTemp : groupParentData) {
						List<User> childs = new ArrayList<User>();
						for (User child : parentList) {
							if (child.getClassName().equals(
									groupTemp.getGroupName())) {
								childs.add(child);
							}
						}
						groupTemp.setChildrenCount(childs.size());
						childParentData.add(childs);
					}
				}
				// The adapter reads childParentData and groupParentData, which were filled just
				// above.
				MyParentListAdapter layoutAdapter = new MyParentListAdapter();
				mParentExpandableListView.setAdapter(layoutAdapter);
			}else{
				alert("加载失败!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * 处理同事列表
	 * @param result
	 */
	private void showTongShiList(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			int errorCode = obj.getInt("Code"); 
			if(errorCode==0){
				// Colleague records come from the TeacherList array and also carry Position and
				// SubjectName; they are kept as one flat list.
				JSONObject dataJsonObject = new JSONObject(
						obj.getString("Data"));
				JSONArray jsonArray = dataJsonObject
						.getJSONArray("TeacherList");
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
						// Appends to tongShiList without clearing it, so a repeated call would
						// list every colleague twice.
						tongShiList.add(model);
					}
				}
				colleagueAdapter = new ColleagueAdapter(
						TeacherContactsActivity.this, tongShiList);
				mLvTongShi.setAdapter(colleagueAdapter);
				// Resets the click lookup list to the full list, matching the adapter just
				// installed.
				shownTongShiList = tongShiList;
			}else{
				// Any non-zero Code shows the same failure alert, and the colleague list stays as
				// it was.
				alert("加载失败!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
