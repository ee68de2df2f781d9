/*
 * Lists the recipients of one work assessment, read from the local store by the Id extra through
 * MsgBLL.getWorkAssessStuList. The inner WorkUserAdapter reads the activity's listData field
 * directly, so it shows whatever list is assigned there, and draws each row from student_list_item
 * with its checkbox hidden, showing the recipient's full name and face image.
 */
package com.selrebex.activity.teacher;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.selrebex.activity.AppApplication;
import com.selrebex.activity.BaseActivity;
import com.selrebex.activity.R;
import com.selrebex.bll.MsgBLL;
import com.selrebex.image.SmartImageView;
import com.selrebex.model.WorkEvalRecUser;

import java.util.ArrayList;
import java.util.List;

public class WorkUserListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workuserlist_activity);
		AppApplication.getInstance().addActivity(this);
		// A missing extra gives 0, which is passed unchanged to the store query.
		this.workAssessId = getIntent().getIntExtra("Id", 0);
		initView();
	}
	
	private WorkUserAdapter adapter; 
	private Button mBtnBack;
	private ListView lvList;
	private List<WorkEvalRecUser> listData = new ArrayList<WorkEvalRecUser>(); 
	private int workAssessId=0;
	private void initView() {
		mBtnBack = (Button) findViewById(R.id.reback_btn);
		lvList = (ListView) findViewById(R.id.lvList);

		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		getStudentData();
	}

	private void getStudentData(){
		// listData is replaced before the adapter is built, so the adapter sees the loaded list
		// from its first getCount.
		listData=MsgBLL.getWorkAssessStuList(workAssessId);
		adapter = new WorkUserAdapter(this);
		lvList.setAdapter(adapter);
	}
	

	class WorkUserAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

	    public WorkUserAdapter(Context context) {
	        this.mInflater = LayoutInflater.from(context);
	    }

	    @Override
		public int getCount() {
	        return listData.size();
	    }

	    @Override
		public Object getItem(int position) {
	        return listData.get(position);
	    }
	    @Override
		public long getItemId(int position) {
	        return position;
	    }
	    @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			WorkEvalRecUser model=listData.get(position);
	        // Recycled row views are reused; every field is set on each call so values from an
	        // earlier row do not linger.
	        if (convertView == null) {
	            convertView = mInflater.inflate(R.layout.student_list_item, null);
	        }
	        TextView item_name = (TextView) convertView.findViewById(R.id.item_name);
	        CheckBox ckbstudent = (CheckBox) convertView.findViewById(R.id.ckbstudent);
	        SmartImageView item_userface = (SmartImageView) convertView.findViewById(R.id.item_userface);
	        // The shared row layout carries a selection checkbox, hidden because nothing is
	        // selected on this screen.
	        ckbstudent.setVisibility(View.GONE);
			item_name.setText(model.recFullName);
			// The same mini_avatar drawable is passed for both drawable arguments.
			item_userface.setImageUrl(model.recUserFace,R.drawable.mini_avatar,R.drawable.mini_avatar);
	        return convertView;
	    }
	}

}
