/*
 * Shows a teacher three switchable contact lists (students, parents and the tongShi list), each
 * built from a server JSON response, and opens ChatActivity with the tapped User under "obj"
 * before closing itself. onCreate calls initView, which wires all listeners and then starts the
 * three loads. Each get* method either feeds a cached response straight to its show* method or
 * posts Page=1 and the AuthToken and does so from the success callback after caching the body. The
 * show* methods fill the activity's lists, and the inner adapters read those same fields live. The
 * expand and collapse listeners keep each GroupItem.isShow in step with the widget, and isShow
 * picks the fold icon.
 */
package com.selrebex.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selrebex.activity.AppApplication;
import com.selrebex.activity.BaseActivity;
import com.selrebex.activity.R;
import com.selrebex.activity.msg.ChatActivity;
import com.selrebex.adapter.ColleagueAdapter;
import com.selrebex.cache.ConfigCache;
import com.selrebex.image.SmartImageView;
import com.selrebex.model.BaseAppData;
import com.selrebex.model.User;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import com.selrebex.config.AppConfig;

public class SelectTeacherContactsActivity extends BaseActivity {
	
	private Button mBtnBack;
	private ExpandableListView mParentExpandableListView,mStuExpandableListView;
	private ListView mLvTongShi;
	private TextView category_student,category_parent,category_tongshi;
	/**
	 * studentList holds every parsed student; groupStuData has one header per class, and
	 * childStuData is index-aligned with it, so entry i holds the members of group i. Both
	 * adapters and the child click handler rely on that alignment.
	 */
	private List<User> studentList = new ArrayList<User>();
	private List<GroupItem> groupStuData = new ArrayList<GroupItem>();
	private List<List<User>> childStuData = new ArrayList<List<User>>();
	private List<User> parentList = new ArrayList<User>();
	private List<GroupItem> groupParentData = new ArrayList<GroupItem>();
	private List<List<User>> childParentData = new ArrayList<List<User>>();
	/**
	 * On a successful load, index 0 is always the placeholder User added by showTongShiList, so
	 * ListView positions map straight onto this list.
	 */
	private List<User> tongShiList = new ArrayList<User>();
	private ColleagueAdapter colleagueAdapter;
	/**
	 * Set to 1, 2 or 3 by the student, parent and tongShi tabs; it starts at 1, matching the
	 * student tab.
	 */
	private int step=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.teacher_contacts);
		// Registers this activity with AppApplication before any views are looked up.
		AppApplication.getInstance().addActivity(this);
		initView();
	}	

	private void initView() {		
		category_student = (TextView)findViewById(R.id.category_student);
		category_parent = (TextView)findViewById(R.id.category_parent);
		category_tongshi = (TextView)findViewById(R.id.category_tongshi);
		
		category_student.setOnClickListener(listener);
		category_parent.setOnClickListener(listener);
		category_tongshi.setOnClickListener(listener);
		
		mBtnBack = (Button)findViewById(R.id.reback_btn);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		mStuExpandableListView = (ExpandableListView)findViewById(R.id.student_contacts);
		mParentExpandableListView = (ExpandableListView)findViewById(R.id.parent_contacts);
		mLvTongShi = (ListView)findViewById(R.id.lv_tongshi);
		
		// Removes the built-in group arrow because getGroupView draws its own fold icon from
		// GroupItem.isShow.
		mStuExpandableListView.setGroupIndicator(null);  
		mParentExpandableListView.setGroupIndicator(null); 
				     
		mLvTongShi.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Bundle bundle = new Bundle();
				// arg2 indexes tongShiList directly, so tapping row 0 passes the placeholder User
				// (user id 0, president flag 1).
				User user = tongShiList.get(arg2);
				bundle.putSerializable("obj", user);
				Intent intentChild = new Intent(SelectTeacherContactsActivity.this,ChatActivity.class);
				intentChild.putExtras(bundle);
				startActivity(intentChild);
				// Closing the picker after starting the chat means the user leaves the chat back
				// to whatever screen opened this one, not to this list.
				finish();
			}			
		});
		
		// These two listeners only record the expanded state so the next getGroupView call shows
		// the matching icon.
		mStuExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int arg0) {
				groupStuData.get(arg0).setShow(true);
			}
		});  
		mStuExpandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

			@Override
			public void onGroupCollapse(int arg0) {
				groupStuData.get(arg0).setShow(false);
			}
		});  
		mStuExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {
				Bundle bundle = new Bundle();
				// groupPosition and childPosition index childStuData exactly as the adapter
				// presented them.
				User user = childStuData.get(groupPosition).get(childPosition);
				bundle.putSerializable("obj", user);
				Intent intentChild = new Intent(SelectTeacherContactsActivity.this,ChatActivity.class);
				intentChild.putExtras(bundle);
				startActivity(intentChild);
				finish();
				return false;
			}
		});
		
		mParentExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int arg0) {
				groupParentData.get(arg0).setShow(true);
			}
		});  
		mParentExpandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

			@Override
			public void onGroupCollapse(int arg0) {
				groupParentData.get(arg0).setShow(false);
			}
		});  
		mParentExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {
				Bundle bundle = new Bundle();
				User user = childParentData.get(groupPosition).get(childPosition);
				bundle.putSerializable("obj", user);
				Intent intentChild = new Intent(SelectTeacherContactsActivity.this,ChatActivity.class);
				intentChild.putExtras(bundle);
				startActivity(intentChild);
				finish();
				return false;
			}
		});
		
		// The three loads are independent; each fills its list either right away from the cache or
		// later in a network callback.
		getStudentList();
		getParentList();
		getTongShiList();
	}
	
	/**
	 * Highlights the tapped tab, resets the other two to the normal look, records step and makes
	 * only the matching list visible.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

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
					step = 2;					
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
					step = 3;					
					mStuExpandableListView.setVisibility(View.GONE);
					mParentExpandableListView.setVisibility(View.GONE);
					mLvTongShi.setVisibility(View.VISIBLE);
					break;
			}			
		}
		
	};
	
	/**
	 * The cache key is the full request URL, the same string the success handler stores under, so
	 * a later opening skips the network.
	 */
	private void getStudentList(){
		try{
			String url = AppConfig.REQUEST_URL + "BanJi/BanJiStudentList";	
			
			String urlCache = ConfigCache.getUrlCache(url);
			if(urlCache != null){
				showStudentList(urlCache);
			}
			// Exclusive with the branch above: a request is sent only when no cached body exists.
			if(urlCache==null)
			{
				AsyncHttpClient client = AppApplication.getInstance().getAsynClient();
				RequestParams params = new RequestParams();
				
					// Only page 1 is ever requested.
					params.put("Page", "1");			
					params.put("AuthToken", BaseAppData.getInstance().getUserInfo().getAuthToken());
							
					client.post(url,params, new AsyncHttpResponseHandler() {
						
						@Override
						public void onStart() {
						}
						
						@Override
						public void onSuccess(String str) {
							// setUrlCache takes the body first and the key second; the raw body is
							// cached before it is parsed.
							ConfigCache.setUrlCache(str, AppConfig.REQUEST_URL + "BanJi/BanJiStudentList");
							showStudentList(str);
						}
						
						@Override
						public void onFailure(Throwable arg0) {
							// On failure, the throwable's message is shown and closeRequestDialog
							// is called; the list stays empty.
							alert(arg0.getMessage());
							closeRequestDialog();
						}
					});
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	private void getParentList(){
		try{
			String url = AppConfig.REQUEST_URL + "BanJi/BanJiParentList";	
			String urlCache = ConfigCache.getUrlCache(url);
			if(urlCache != null){
				showParentList(urlCache);
			}
			if(urlCache==null)
			{
				AsyncHttpClient client = AppApplication.getInstance().getAsynClient();		
				RequestParams params = new RequestParams();
				
					params.put("Page", "1");			
					params.put("AuthToken", BaseAppData.getInstance().getUserInfo().getAuthToken());
							
					// Unlike the student load, this post also passes the activity as the request
					// context.
					client.post(this,url,params, new AsyncHttpResponseHandler() {
						
						@Override
						public void onStart() {
						}
						
						@Override
						public void onSuccess(String str) {
							ConfigCache.setUrlCache(str, AppConfig.REQUEST_URL + "BanJi/BanJiParentList");
							showParentList(str);
						}
						
						@Override
						public void onFailure(Throwable arg0) {
							alert(arg0.getMessage());
							closeRequestDialog();
						}
					});
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	private void getTongShiList(){
		try{
			// Same cache-or-request flow as the other two loads, against the Teacher/ColleagueList
			// endpoint.
			String url = AppConfig.REQUEST_URL + "Teacher/ColleagueList";	
			String urlCache = ConfigCache.getUrlCache(url);
			if(urlCache != null){
				showTongShiList(urlCache);
			}
			if(urlCache==null)
			{
				AsyncHttpClient client = AppApplication.getInstance().getAsynClient();		
				RequestParams params = new RequestParams();
				
					params.put("Page", "1");			
					params.put("AuthToken", BaseAppData.getInstance().getUserInfo().getAuthToken());
							
					client.post(this,url,params, new AsyncHttpResponseHandler() {
						
						@Override
						public void onStart() {
						}
						
						@Override
						public void onSuccess(String str) {
							ConfigCache.setUrlCache(str, AppConfig.REQUEST_URL + "Teacher/ColleagueList");
							showTongShiList(str);
						}
						
						@Override
						public void onFailure(Throwable arg0) {
							alert(arg0.getMessage());
							closeRequestDialog();
						}
					});
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Expects a top-level Code and a Data value. Data is read as a string and parsed again, so it
	 * may arrive either as a nested object or as JSON-encoded text holding StudentList.
	 */
	private void showStudentList(String str){
		try {
			JSONObject obj = new JSONObject(str);
			if(obj.getInt("Code")==0)
				{
				JSONArray jsonArray = new JSONObject(obj.getString("Data")).getJSONArray("StudentList");
							
				// With an empty array, no groups are built and an adapter with zero groups is
				// still installed.
				if(jsonArray.length()!=0)
				{  
					for (int i = 0; i < jsonArray.length(); i++) 
					{
						JSONObject josn = jsonArray.getJSONObject(i);
						User model = new User();
						model.setClassId(josn.getInt("BanJiId"));
						model.setClassName(josn.getString("BanJiName"));
						model.setUserId(josn.getInt("UserId"));
						model.setNickname(josn.getString("NickName"));
						model.setFullName(josn.getString("FullName"));
						model.setUserFace(josn.getString("UserFace"));
						model.setVehicleCode(josn.getString("VehicleCode"));
						model.setUserType(josn.getInt("UserType"));
						model.setGender(josn.getInt("Gender"));
						// A missing key throws here and jumps to the catch, so no adapter is
						// installed; users parsed before that point stay in studentList.
						model.setIsOnLine(josn.getBoolean("IsOnline"));				
						studentList.add(model);
					} 
					
					// comma-delimited list of class ids already grouped
					String temp=",";
					// Example: class ids 5, 12, 5 turn temp into ",5," then ",5,12,", and the
					// third user is skipped. The surrounding commas keep id 5 from matching inside
					// ",15,". Groups keep first-appearance order.
					for (User u : studentList) {
						if (temp.contains("," + u.getClassId() + ","))
							continue;
						else {
							temp += u.getClassId() + ",";
							GroupItem gi = new GroupItem();
							gi.setGroupName(u.getClassName());
							gi.setShow(false);
							groupStuData.add(gi);
						}
					}
					
					     // Members are gathered by comparing each user's class name with the group
					     // name, and the count is stored for the header.
					     for (GroupItem item : groupStuData) {
					      List<User> childTemp = new ArrayList<User>();
					      for (User child : studentList) {
					       if(child.getClassName().equals(item.getGroupName())) {
					        childTemp.add(child);
					       }
					      }
					      item.setChildrenCount(childTemp.size());
					      // Appended in the same order as groupStuData, which keeps the index
					      // alignment the adapter depends on.
					      childStuData.add(childTemp);
					     }					     
				}
				// The adapter holds no copies; it reads groupStuData and childStuData on every
				// call.
				MyStudentListAdapter adapter = new MyStudentListAdapter();  
				mStuExpandableListView.setAdapter(adapter); 					
			}
			else
			{
				// Any Code other than 0 shows a fixed alert and leaves the list empty.
				alert("加载失败!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * Mirrors showStudentList, but reads ParentList and does not read VehicleCode or IsOnline.
	 */
	private void showParentList(String str){
		try {
			JSONObject obj = new JSONObject(str);
			if(obj.getInt("Code")==0)
			{
				JSONArray jsonArray = new JSONObject(obj.getString("Data")).getJSONArray("ParentList");
							
				if(jsonArray.length()!=0)
				{  
					for (int i = 0; i < jsonArray.length(); i++) 
					{
						JSONObject json = jsonArray.getJSONObject(i);
						User model = new User();
						model.setClassId(json.getInt("BanJiId"));
						model.setClassName(json.getString("BanJiName"));
						model.setUserId(json.getInt("UserId"));
						model.setNickname(json.getString("NickName"));
						model.setFullName(json.getString("FullName"));
						model.setUserFace(json.getString("UserFace"));						
						model.setUserType(json.getInt("UserType"));
						model.setGender(json.getInt("Gender"));				
						parentList.add(model);
					} 
					
					// comma-delimited list of class ids already grouped
					String temp=",";
					for (User u : parentList) {
						if (temp.contains("," + u.getClassId() + ","))
							continue;
						else {
							temp += u.getClassId() + ",";
							GroupItem gi = new GroupItem();
							gi.setGroupName(u.getClassName());
							gi.setShow(false);
							groupParentData.add(gi);
						}
					}
					
					     for (GroupItem item : groupParentData) {
					      List<User> childTemp = new ArrayList<User>();
					      for (User child : parentList) {
					       if(child.getClassName().equals(item.getGroupName())) {
					        childTemp.add(child);
					       }
					      }
					      item.setChildrenCount(childTemp.size());
					      childParentData.add(childTemp);
					     }
					     
				}
				MyParentListAdapter adapter = new MyParentListAdapter();  
				mParentExpandableListView.setAdapter(adapter); 					
			}
			else
			{
				alert("加载失败!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * Builds a flat list with no grouping and hands it to ColleagueAdapter.
	 */
	private void showTongShiList(String str){
		try {
			JSONObject obj = new JSONObject(str);
			if(obj.getInt("Code")==0){			
				JSONArray jsonArray = new JSONObject(obj.getString("Data")).getJSONArray("TeacherList");
				// This placeholder is added whenever Code is 0, even when TeacherList is empty, so
				// a successful load always yields at least one row.
				User president = new User();
				president.setUserId(0);
				president.setIsForPresident(1);
				tongShiList.add(president);			
					
				// Unlike the other two parsers, this one also reads Position and SubjectName for
				// each entry.
				if(jsonArray.length()!=0){  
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
						tongShiList.add(model);
					}
				}				
				colleagueAdapter = new ColleagueAdapter(this,tongShiList);
				mLvTongShi.setAdapter(colleagueAdapter);
			}
			else{
				alert("加载失败!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	//学生和家长列表item
	class GroupItem {

		private String groupName;
		private boolean isShow;
		/**
		 * Set once during parsing and shown in the header; the adapters' getChildrenCount uses the
		 * live child-list size instead.
		 */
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
	 * Exposes groupStuData as groups and childStuData as children, with group position i backed by
	 * childStuData entry i.
	 */
	class MyStudentListAdapter extends BaseExpandableListAdapter { 
		
		public MyStudentListAdapter() {}
		
	    @Override 
        public Object getChild(int groupPosition, int childPosition) {
			return childStuData.get(groupPosition).get(childPosition); 
        } 
	 
        @Override 
        public long getChildId(int groupPosition, int childPosition) { 
           // Ids are simply positions, and hasStableIds reports true.
           return childPosition; 
        } 
	 
        @Override 
        public int getChildrenCount(int groupPosition) { 
        	return childStuData.get(groupPosition).size(); 
        } 
	 
        @Override 
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, 
                   View convertView, ViewGroup parent) { 
        	// View-holder reuse: the layout is inflated once, its views are kept in the tag, and
        	// recycled views fetch them back instead of looking them up again.
        	ChildsHolder childHolder;
			if(convertView == null){
				convertView = LayoutInflater.from(SelectTeacherContactsActivity.this).inflate(R.layout.constact_teacherchild_item, null);
					childHolder = new ChildsHolder();
					childHolder.img_face = (SmartImageView)convertView.findViewById(R.id.item_userface);
					childHolder.item_name = (TextView)convertView.findViewById(R.id.item_title);
				convertView.setTag(childHolder);
			}
			else{				
				childHolder = (ChildsHolder)convertView.getTag();
			}
			
			// mini_avatar is passed as both fallback drawables for the face image.
			childHolder.img_face.setImageUrl(childStuData.get(groupPosition).get(childPosition).getUserFace(),
					R.drawable.mini_avatar,R.drawable.mini_avatar);
			// Shows the full name followed by a fixed suffix.
			childHolder.item_name.setText(childStuData.get(groupPosition).get(childPosition).getFullName()+"同学");			
			 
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
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, 
                ViewGroup parent) {             
			GroupHolder groupHolder;
			if(convertView == null){
				convertView = LayoutInflater.from(SelectTeacherContactsActivity.this).inflate(R.layout.constact_group_item, null);
					groupHolder = new GroupHolder();
					groupHolder.img = (ImageView)convertView.findViewById(R.id.tag_img);
					groupHolder.title = (TextView)convertView.findViewById(R.id.title_view);
					groupHolder.count = (TextView)convertView.findViewById(R.id.title_count);
				convertView.setTag(groupHolder);
			}
			else{				
				groupHolder = (GroupHolder)convertView.getTag();
			}	

			// Reads the isShow field that the expand and collapse listeners maintain.
			if (!groupStuData.get(groupPosition).isShow) {
				groupHolder.img.setImageResource(R.drawable.ico_fold_normal);
			} else {
				groupHolder.img.setImageResource(R.drawable.ico_fold_show);
			}
			
			// The empty-string concatenation turns the int count into text for setText.
			groupHolder.count.setText(groupStuData.get(groupPosition)
					.getChildrenCount() + "");
			
			groupHolder.title.setText(groupStuData.get(groupPosition)
					.getGroupName());

           return convertView; 
        } 
	 
        @Override 
        public boolean hasStableIds() { 
           return true; 
        } 

		@Override
		public boolean isChildSelectable(int arg0, int arg1) {
			return true;
		}
		
		/**
		 * Holds the icon, title and count views of one inflated group row.
		 */
		class GroupHolder
		{
			ImageView img;
			TextView title;
			TextView count;
		}
		
		/**
		 * Only img_face and item_name are filled when a row is inflated.
		 */
		class ChildsHolder
		{
			SmartImageView img_face;
			TextView item_name;
			TextView item_class;
		}
	    
    }
	
	/**
	 * Same structure as MyStudentListAdapter, but backed by groupParentData and childParentData
	 * and using a different name suffix.
	 */
	class MyParentListAdapter extends BaseExpandableListAdapter { 
		
		public MyParentListAdapter() {}
		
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
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, 
                   View convertView, ViewGroup parent) { 
        	ChildsHolder childHolder;
			if(convertView == null){
				// Reuses the student child layout, so both adapters inflate the same row views.
				convertView = LayoutInflater.from(SelectTeacherContactsActivity.this).inflate(R.layout.constact_teacherchild_item, null);
					childHolder = new ChildsHolder();
					childHolder.img_face = (SmartImageView)convertView.findViewById(R.id.item_userface);
					childHolder.item_name = (TextView)convertView.findViewById(R.id.item_title);
				convertView.setTag(childHolder);
			}
			else{				
				childHolder = (ChildsHolder)convertView.getTag();
			}
			
			childHolder.img_face.setImageUrl(childParentData.get(groupPosition).get(childPosition).getUserFace(),
					R.drawable.mini_avatar,R.drawable.mini_avatar);
			// Full name plus this adapter's own fixed suffix.
			childHolder.item_name.setText(childParentData.get(groupPosition).get(childPosition).getFullName()+"家长");			 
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
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, 
                ViewGroup parent) {             
			GroupHolder groupHolder;
			if(convertView == null){
				convertView = LayoutInflater.from(SelectTeacherContactsActivity.this).inflate(R.layout.constact_group_item, null);
					groupHolder = new GroupHolder();
					groupHolder.img = (ImageView)convertView.findViewById(R.id.tag_img);
					groupHolder.title = (TextView)convertView.findViewById(R.id.title_view);
					groupHolder.count = (TextView)convertView.findViewById(R.id.title_count);
				convertView.setTag(groupHolder);
			}
			else{				
				groupHolder = (GroupHolder)convertView.getTag();
			}	

			// The fold icon reflects isShow, which the parent list's expand and collapse listeners
			// keep current.
			if (!groupParentData.get(groupPosition).isShow) {
				groupHolder.img.setImageResource(R.drawable.ico_fold_normal);
			} else {
				groupHolder.img.setImageResource(R.drawable.ico_fold_show);
			}
			
			groupHolder.count.setText(groupParentData.get(groupPosition)
					.getChildrenCount() + "");
			
			groupHolder.title.setText(groupParentData.get(groupPosition)
					.getGroupName());

           return convertView; 
        } 
	 
        @Override 
        public boolean hasStableIds() { 
           return true; 
        } 

		@Override
		public boolean isChildSelectable(int arg0, int arg1) {
			return true;
		}
		
		class GroupHolder
		{
			ImageView img;
			TextView title;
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
