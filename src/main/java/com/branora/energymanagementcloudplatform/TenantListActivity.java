/*
 * Shows fifteen sample tenants built in memory by getdate in a list through TenementAdapter; the
 * title bar's left button closes the screen.
 */
package com.branora.energymanagementcloudplatform;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.branora.energymanagementcloudplatform.adapter.TenementAdapter;
import com.branora.energymanagementcloudplatform.bean.Tenement;
import com.example.energymanagementcloudplatformcustom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
* @Description： 租户列表
 */
public class TenantListActivity extends Activity {
	private List<Tenement> listdate=new ArrayList<Tenement>();
	private TenementAdapter adapter;

	private ListView listview;
	private TextView title_txt;
	private Button title_btn_left;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tenant_list);
		// The list is filled before findView hands it to the adapter.
		getdate();
		findView();
		}
		private void getdate(){
			// Even i gets "1" in setIs, odd i "0"; money is 1000 + 3i as text, e.g. i = 4 gives
			// "1012", because 1000+i*3 is summed as ints before the string join.
			for(int i=0;i<15;i++){
				Tenement tenement=new Tenement();
				tenement.setName("租户"+i);
				if(i%2==0){
				tenement.setIs("1");}else{
					tenement.setIs("0");
				}
				tenement.setMoney(1000+i*3+"");
				listdate.add(tenement);
			}
		}
		private void findView(){
		listview=(ListView) findViewById(R.id.listView1);
		adapter = new TenementAdapter(this, listdate);
		listview.setAdapter(adapter);
		title_txt=(TextView) findViewById(R.id.title_txt);
		title_txt.setText("租户列表");
		title_btn_left=(Button) findViewById(R.id.title_btn_left);
		title_btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	finish();
            }
        });
		}

}
