/*
 * Feeds an ExpandableListView from a map of group name to Department list. The constructor copies
 * the map's keys, in iteration order, into groupNames so a group position maps to a key, and every
 * child lookup goes back through the map with that key. Rows are recycled through a ViewHolder
 * stored as the view's tag: group rows show the name and an arrow that points up when expanded,
 * child rows show the department name. Keys added to or removed from the map after construction
 * are not reflected in groupNames.
 */
package com.norridex.patient.module.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norridex.patient.R;
import com.norridex.patient.model.Department;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 科室分组列表适配器
 */
public class DeptExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * The caller's map is kept by reference, not copied.
     */
    private Map<String,List<Department>> deptMap;
    private List<String> groupNames;
    private LayoutInflater inflater;

    public DeptExpandableAdapter(Context context, final Map<String, List<Department>> deptMap) {
        this.inflater = LayoutInflater.from(context);
        this.deptMap = deptMap;
        groupNames = new ArrayList<>();

        // 存储有序的科室分组
        Set<String> keySet = deptMap.keySet();
        // With a LinkedHashMap, as ChooseDeptActivity passes, groups appear in insertion order.
        for(String group : keySet)
            groupNames.add(group);
    }

    @Override
    public int getGroupCount() {
        return groupNames == null ? 0 : groupNames.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group key mapped to a null list throws NullPointerException here and in getChild.
        return deptMap != null ? deptMap.get(groupNames.get(groupPosition)).size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupNames != null ? groupNames.get(groupPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return deptMap != null ? deptMap.get(groupNames.get(groupPosition)).get(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions: group 2 has id 2, and child 0 of every group has id 0.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A layout is inflated only when no recycled row is offered; otherwise the holder saved in
        // the tag avoids repeated findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_choose_dept, parent, false);
            holder.nameView = convertView.findViewById(R.id.tv_choose_dept_name);
            holder.arrowView = convertView.findViewById(R.id.iv_arrow);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.nameView.setText(groupNames.get(groupPosition));
        if (isExpanded) { //true is Expanded or false is not isExpanded
            holder.arrowView.setImageResource(R.mipmap.icon_arrow_up);
        }
        else {
            holder.arrowView.setImageResource(R.mipmap.icon_arrow_down);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The child layout is given no arrow lookup, so arrowView stays null in child holders.
            convertView = inflater.inflate(R.layout.item_choose_child_dept, parent, false);
            holder.nameView = convertView.findViewById(R.id.tv_choose_dept_name);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        Department department = deptMap.get(groupNames.get(groupPosition)).get(childPosition);

        holder.nameView.setText(department.deptName);
        return convertView;
    }

    class ViewHolder {
        TextView nameView;
        ImageView arrowView;
    }
}
