/*
 * Shows the signed-in user's teachers in an expandable list with one group per class, and filters
 * it live from the search box. getTeacherList reads the teacher list from ConfigCache or posts for
 * it. SetTeacherList parses the response into userList and then builds groupData and childData
 * from it. Every keystroke runs filterData, which rebuilds both lists from userList, installs a
 * new MyListAdapter and expands every group. MyListAdapter and the child-click handler read the
 * outer lists by position, so the rows on screen match the lists only until the next rebuild.
 */
package com.selrebex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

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

/**
 * 联系人列表
 */

public class ContactsActivity extends MainBaseActivity {

	/**
	 * Flat list of every teacher parsed from the response, and the only source that grouping and
	 * search rebuild from.
	 */
	private List<User> userList = new ArrayList<User>();
	/**
	 * One entry per distinct class, kept in the same order as childData.
	 */
	private List<GroupItem> groupData = new ArrayList<GroupItem>();
	/**
	 * childData.get(i) holds the users of groupData.get(i), so the two lists must always be
	 * cleared and rebuilt together.
	 */
	private List<List<User>> childData = new ArrayList<List<User>>();
	
	private EditText mClearEditText;
	
	private ExpandableListView mExpandableListView; 
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_activity);
		AppApplication.getInstance().addActivity(this);
		
		initView();
	}
	
	private void initView(){
		
		mClearEditText=(EditText)findViewById(R.id.search);
		mClearEditText=(ClearEditText)findViewById(R.id.search);
		
		// The list is filtered after every edit, so each keystroke rebuilds the groups and
		// replaces the adapter.
		mClearEditText.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				//这里做过滤操作
				filterData(mClearEditText.getText().toString());
			}
			
		});
		
		
		mExpandableListView=(ExpandableListView)findViewById(R.id.expandableListView_contacts);
		// Passing null removes the built-in arrow, because group rows draw their own fold icon
		// from GroupItem.isShow.
		mExpandableListView.setGroupIndicator(null);
		
		
		// When the cached body is present, the adapter is set here synchronously; otherwise it is
		// set later from the HTTP callback.
		getTeacherList();
		
		//分组事件监听
		mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener(){

			@Override
			public void onGroupExpand(int groupPosition) {
				// Keeps the flag in step with the widget, so getGroupView picks the open icon on
				// its next redraw.
				groupData.get(groupPosition).setShow(true);
			}
			
		});
		
		mExpandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener(){

			@Override
			public void onGroupCollapse(int groupPosition) {
				groupData.get(groupPosition).setShow(false);
			}
			
		});
		
		mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {  
            public boolean onChildClick(ExpandableListView parent, View v,  
                    int groupPosition, int childPosition, long id) {  
            	
            	Bundle bundle = new Bundle();
            	// Reads the same lists the adapter uses, so the group and child positions match
            	// what is on screen.
            	User user = childData.get(groupPosition).get(childPosition);
				bundle.putSerializable("obj", user);
				Intent intentChild = new Intent(ContactsActivity.this,ContactsInfoActivity.class);
				intentChild.putExtras(bundle);
				startActivity(intentChild);
                // Returning false leaves the click unconsumed even though the detail screen has
                // already been started.
                return false;  
            }

        });
	}
	
	/**
	 * 老师列表
	 */
	
	private void getTeacherList(){
		try {
			// The cache is keyed by the full request URL. On a hit, no request is posted and the
			// stored body is shown.
			String ret =  ConfigCache.getUrlCache(AppConfig.REQUEST_URL + "BanJi/BanJiTeacherList");
			if(ret!=null)SetTeacherList(ret);
			if(ret==null){
				AsyncHttpClient client = AppApplication.getInstance().getAsynClient();
				RequestParams params = new RequestParams();
				// Needs a signed-in user, because getUserInfo is dereferenced directly.
				params.put("AuthToken", (BaseAppData.getInstance().getUserInfo().getAuthToken()));
				params.put("Page", "1");
				client.post(AppConfig.REQUEST_URL + "BanJi/BanJiTeacherList", params, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(String content) {
					// Stores the raw body before parsing it, so later visits take the cache branch
					// above.
					ConfigCache.setUrlCache(content,AppConfig.REQUEST_URL + "BanJi/BanJiTeacherList");
					SetTeacherList(content);
				}

				@Override
				public void onFailure(Throwable error) {
						// On failure the list stays empty; only the error text is shown and the
						// request dialog is closed.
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
	 * Accepts only an envelope with Code 0, appends one User per TeacherList entry, then derives
	 * the groups and children. Any JSON error is printed and leaves the list as it was.
	 */
	private void SetTeacherList(String ret){
		
		try {
			
			JSONObject obj = new JSONObject(ret);
			if(obj.getInt("Code")==0){
				// Data is read as a string and parsed a second time, so the server sends it as
				// JSON text.
				JSONObject obj2 = new JSONObject(obj.getString("Data"));
				JSONArray jsonArray  = obj2.getJSONArray("TeacherList");
				if(jsonArray.length()!=0){
					for(int i = 0;i < jsonArray.length();i++){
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
					
					
				
					//分组数据
					String temp = "";
					for(User user : userList){
						
						// The leading comma stops partial matches. For example, with temp "13,"
						// the check for id 3 tests ",13," for ",3," and finds nothing, so class 3
						// still gets its own group.
						if(("," + temp).contains("," + user.getClassId() + ",") == false){
							temp += user.getClassId() + ",";
							
							GroupItem item = new GroupItem();
							// The group is labelled with the class name of the first user seen
							// with that class id.
							item.setGroupName(user.getClassName());
							// Groups start collapsed here, which matches the widget's state after
							// setAdapter.
							item.setShow(false);
							groupData.add(item);
						}
					}
					
					for(GroupItem item : groupData){
						List<User> child = new ArrayList<User>();
						for(User user : userList){
							// Children are matched to a group by class name, not by class id.
							if(user.getClassName().equals(item.getGroupName())){
								child.add(user);
							}
						}
						// The count is cached on the item for the header text in getGroupView.
						item.setChildrenCount(child.size());
						childData.add(child);
					}
					
				}
				
				// An adapter is installed even when TeacherList is empty, and the list then simply
				// shows no groups.
				MyListAdapter adapter = new MyListAdapter();
				mExpandableListView.setAdapter(adapter);
				
			}else{
				alert("加载失败!");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Builds searchUserList from the query, regroups it into groupData and childData, then shows
	 * every resulting group expanded.
	 */
	private void filterData(String filterStr){
		
		List<User> searchUserList  = new ArrayList<User>();
		if(filterStr == null || filterStr.equals("")) {
			searchUserList.clear();
			// With an empty query, searchUserList becomes userList itself rather than a copy, so
			// every teacher is regrouped.
			searchUserList = userList;
			
			//分组数据
			
			String temp = "";
			groupData.clear();
			childData.clear();
			
			for(User user : searchUserList){
				if(("," + temp).contains("," + user.getClassId() + ",") == false){
					temp += user.getClassId() +",";
					
					GroupItem item = new GroupItem();
					item.setGroupName(user.getClassName());
					// Marked as shown because the loop at the end of the method expands every
					// group.
					item.setShow(true);
					groupData.add(item);
				}
			}
			
			for(GroupItem item : groupData){
				List<User> child = new ArrayList<User>();
				for(User user : searchUserList){
					if(user.getClassName().equals(item.getGroupName())){
						child.add(user);
					}
				}
				item.setChildrenCount(child.size());
				childData.add(child);
			}
			
		}else{
			searchUserList.clear();
			
			for(User userModel : userList){
				String name = userModel.getNickname();
				
				// A user without a nickname can never match a query.
				if(name == null) continue;
				
				// Matches on a plain substring of the nickname, or when MatchSearch.containsPinyin
				// reports a match. For example, the query "Li" keeps a user whose nickname is
				// "XiaoLi".
				if(name.contains(filterStr) || MatchSearch.containsPinyin(name,filterStr)){
					searchUserList.add(userModel);
					continue;
				}
			}
			
			//分组数据
			String temp = "";
			groupData.clear();
			childData.clear();
			
			for(User user : searchUserList){
				if(("," + temp).contains("," + user.getClassId() + ",") == false){
					temp += user.getClassId() +",";
					
					GroupItem item = new GroupItem();
					item.setGroupName(user.getClassName());
					item.setShow(true);
					groupData.add(item);
				}
			}
			
			for(GroupItem item : groupData){
				List<User> child = new ArrayList<User>();
				for(User user : searchUserList){
					if(user.getClassName().equals(item.getGroupName())){
						child.add(user);
					}
				}
				item.setChildrenCount(child.size());
				childData.add(child);
			}
			
		}
		
		
		
		// A fresh adapter resets the widget's expand state, which is why every group is
		// re-expanded below.
		MyListAdapter adapter = new MyListAdapter();
		mExpandableListView.setAdapter(adapter);
		
		// Right after setAdapter all groups are collapsed, so getCount equals the group count. It
		// is read once before the loop, because expanding a group adds its child rows to the
		// count.
		int groupCount = mExpandableListView.getCount();
		for(int i=0;i<groupCount;i++){
			mExpandableListView.expandGroup(i);
		}
		
	}
	
	/**
	 * Header state for one class: its label, whether it is expanded, and how many children it has.
	 */
	class GroupItem{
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
	
	
	
	/**
	 * Reads groupData and childData at call time instead of keeping copies, so it always reflects
	 * the lists' current contents.
	 */
	class MyListAdapter extends BaseExpandableListAdapter{
		public MyListAdapter(){
				
		}
		
		public Object getChild(int groupPosition, int childPosition) {
			return childData.get(groupPosition).get(childPosition);
		}
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are just positions; hasStableIds returns true even though a rebuild can reuse
			// the same id for a different user.
			return childPosition;
		}
		public int getChildrenCount(int groupPosition) {
			
			return childData.get(groupPosition).size();
			
		}
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ChildsHolder childHolder=null;
			if(convertView==null)
			{
				convertView=LayoutInflater.from(ContactsActivity.this).inflate(
						R.layout.constact_teacherchild_item, null);
				childHolder=new ChildsHolder();
				childHolder.img_face = (SmartImageView)convertView.findViewById(R.id.item_userface);
				childHolder.item_name = (TextView)convertView.findViewById(R.id.item_title);
				convertView.setTag(childHolder);
			}
			else
			{
				childHolder=(ChildsHolder)convertView.getTag();
			}
			// mini_avatar is passed as both fallback images, so a missing or failing face URL
			// still shows an avatar.
			childHolder.img_face.setImageUrl(childData.get(groupPosition).get(childPosition).getUserFace(), R.drawable.mini_avatar, R.drawable.mini_avatar, true);
			// Shows the full name followed by the 老师 suffix; the nickname is not shown in this
			// row.
			childHolder.item_name.setText((childData.get(groupPosition).get(childPosition).getFullName()+"老师"));
			
			return convertView;
		}
		public Object getGroup(int groupPosition) {
			return groupData.get(groupPosition);
		}
		public int getGroupCount() {
			return groupData.size();
		}
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupHolder groupHolder=null;
			if(convertView==null)
			{
				convertView=LayoutInflater.from(ContactsActivity.this).inflate(R.layout.constact_group_item, null);
				groupHolder = new GroupHolder();
				groupHolder.img = (ImageView)convertView.findViewById(R.id.tag_img);
				groupHolder.title = (TextView)convertView.findViewById(R.id.title_view);
				groupHolder.count = (TextView)convertView.findViewById(R.id.title_count);
				convertView.setTag(groupHolder);
			}
			else
			{
				groupHolder=(GroupHolder)convertView.getTag();
			}
			

			// The icon follows the tracked isShow flag, not the isExpanded argument.
			if(groupData.get(groupPosition).isShow() == false){
				groupHolder.img.setImageResource(R.drawable.ico_fold_normal);
			}else{
				groupHolder.img.setImageResource(R.drawable.ico_fold_show);
			}
			// Appending an empty string turns the int count into text, so it is not read as a
			// resource id.
			groupHolder.count.setText(groupData.get(groupPosition).getChildrenCount()+"");
			groupHolder.title.setText(groupData.get(groupPosition).getGroupName());
			
			
			return convertView;
		}
		public boolean hasStableIds() {
			return true;
		}
		public boolean isChildSelectable(int groupPosition,
				int childPosition) {
			return true;
		}
		
		
		/**
		 * Holders are stored with setTag, so recycled rows skip findViewById.
		 */
		class GroupHolder{
			TextView title;
			ImageView img;
			TextView count;
	      }
	      class ChildsHolder
	      {
	    	  
	    	  SmartImageView img_face;
	    	  TextView item_name;
	    	  TextView item_class;
	    	  
	      }
		
		
		
	}
}
