/*
 * Lists cities for the user to pick. A CityListAsyncTaskForActivity is started with this activity
 * while a non-cancelable progress dialog shows. Tapping a row hands the chosen CityModel back
 * through the static RegisterActivity.cityModel and closes the screen.
 */
package com.mivira.brunogblid;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mivira.brunogblid.Model.CityModel;
import com.mivira.brunogblid.api.CityListAsyncTaskForActivity;

import java.util.ArrayList;
import java.util.List;

public class CityListViewActivity extends BaseActivity
{
    public ListView listView;

    public List<CityModel> cityList;
    public List<String> cityNameList;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list_view);

        listView = (ListView) findViewById(R.id.list);

        pDialog = new ProgressDialog(this);

        cityList = new ArrayList<CityModel>();
        cityNameList = new ArrayList<>();

        pDialog.setMessage(getResources().getString(R.string.brunog_blid));
        pDialog.setCancelable(false);
        pDialog.show();

        CityListAsyncTaskForActivity cityListAsyncTaskForActivity = new CityListAsyncTaskForActivity(this);
        cityListAsyncTaskForActivity.execute();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The row position indexes cityList directly, so the rows shown must be in the
                // same order as cityList.
                RegisterActivity.cityModel = cityList.get(position);
                finish();
            }
        });
    }
}
