/*
 * Adapts a two-level list for an ExpandableListView: the groups are the titles in primary_list, in
 * order, and each group's children are the strings mapped to that title in primary_category. Rows
 * are text views inflated from exp_parent and exp_child, reused when the list passes a view back.
 */
package happy.sky.theradio;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

	private Context ctx;
	private HashMap<String, List<String>> primary_category;
	private List<String> primary_list;

	public ExpandableListAdapter(Context ctx, HashMap<String, List<String>> primary_category, List<String>primary_list) {
		this.ctx = ctx;
		this.primary_category = primary_category;
		this.primary_list = primary_list;
	}

	@Override
	public Object getChild(int parent, int child) {
		// Every title in primary_list must be a key in the map, or this lookup yields null and the
		// call fails. Example: list ["Rock","Jazz"] with Rock mapped to ["A","B"] gives
		// getChild(0, 1) = "B" and getChildrenCount(0) = 2.
		return this.primary_category.get(this.primary_list.get(parent)).get(child);
	}

	@Override
	public long getChildId(int parent, int child) {
		// Ids are plain positions, which matches hasStableIds returning false.
		return child;
	}

	@Override
	public View getChildView(int parent, int child, boolean lastchild, View convertview,ViewGroup parentview){
	final String child_title = (String)this.getChild(parent, child);
		// Inflates only when there is no recycled view to reuse.
		if(convertview == null){
			LayoutInflater inflator = (LayoutInflater)this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertview =inflator.inflate(R.layout.exp_child,parentview,false);
		}
		TextView childtextview = (TextView)convertview.findViewById(R.id.child_txt);
		childtextview.setText(child_title);
		return convertview;

	}

	@Override
	public int getChildrenCount(int group) {
		return this.primary_category.get(this.primary_list.get(group)).size();
	}

	@Override
	public Object getGroup(int group) {
		return this.primary_list.get(group);
	}

	@Override
	public int getGroupCount() {
		return this.primary_list.size();
	}

	@Override
	public long getGroupId(int group) {
		return group;
	}

	
	@Override
	public View getGroupView(int parent, boolean isExpanded, View convertView,ViewGroup ParentView) {
		final String group_title = (String) this.getGroup(parent);
		if(convertView == null){
			LayoutInflater inflator = (LayoutInflater)this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView =inflator.inflate(R.layout.exp_parent,ParentView,false);
		}
		TextView parent_textview = (TextView)convertView.findViewById(R.id.parent_txt);
		parent_textview.setTypeface(null,Typeface.BOLD);
		parent_textview.setText(group_title);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int group, int child) {
		// Returns false for every child, so no child row is selectable.
		return false;
	}
}
