/*
 * Lists hotel service groups. Each row shows a group's name and passes its Facility list to a
 * FacilityView. Rows reuse convertView and look up their views through AbsAdapter's findView.
 */
package com.dorsaza.sns.adapter.hotel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsaza.sns.R;
import com.dorsaza.sns.adapter.AbsAdapter;
import com.dorsaza.sns.bean.hotel.Facility;
import com.dorsaza.sns.bean.hotel.Service;
import com.dorsaza.sns.widget.FacilityView;

import java.util.List;

public class ServiceAdapter extends AbsAdapter<Service> {

    public ServiceAdapter(Context context, List<Service> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_service,null);
         }

        TextView tvTitle = findView(convertView, R.id.tv_title);
        FacilityView fvFacility = findView(convertView, R.id.fv_facility);

        Service item = datas.get(position);

        tvTitle.setText(item.getName());
        List<Facility> facilities = item.getList();
        // The facilities are passed on every bind, so a recycled row's FacilityView receives the
        // current group's list in place of the previous one.
        fvFacility.setFacilities(facilities);

        return convertView;
    }
}
