/*
 * Lists a patient's emergency contacts in a RecyclerView for MyInfoActivity, each row showing
 * name, phone and relation. While the activity's editMode is 1, tapping a row opens an
 * EmergencyDialog that replaces that contact in place. A long press asks to delete and passes the
 * position to the DeleteListener the activity sets. Every view holder registers its row layout and
 * arrow icon in lists shared with the activity, which walks them to switch all rows between
 * editable and read-only.
 */
package com.norridex.patient.module.account.MyInfo;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norridex.lib.commom.view.DialogHelper;
import com.norridex.lib.commom.view.MessageDialog;
import com.norridex.patient.R;
import com.norridex.patient.model.UserContact;
import com.norridex.patient.view.EmergencyDialog;

import java.util.List;

public class EmergencyContactAdapter extends RecyclerView.Adapter {

	/**
	 * The list object passed in is kept, not copied, so edits here change the caller's list.
	 */
	private List<UserContact> contacts;
	/**
	 * The constructor casts the context, so the adapter only works inside a MyInfoActivity.
	 */
	private MyInfoActivity activity;
	private ContactViewHolder lastViewHolder;
	private EmergencyDialog editDialog;
	DeleteListener deleteListener;
	private List<RelativeLayout> itemLayouts;
	private List<ImageView> arrowIcons;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		bindHolder((ContactViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		return createItemHolder(parent, viewType);
	}

	public EmergencyContactAdapter(Context context,
								   List<UserContact> userContacts,
								   List<RelativeLayout> rls,
								   List<ImageView> ivs) {

		activity = (MyInfoActivity) context;
		contacts = userContacts;
		editDialog = new EmergencyDialog();
		editDialog.setOnAlterClickListener(new EmergencyDialog.OnAlterClickListener() {
			@Override
			public void onAlterClick(UserContact userContact, int position) {
				// Inserting the edited contact and then removing the old one, now shifted one slot
				// down, replaces it in place: [A, B, C] with B' at 1 becomes [A, B', B, C], then
				// [A, B', C].
				contacts.add(position,userContact);
				contacts.remove(position + 1);
				notifyDataSetChanged();
			}
		});
		// ContactViewHolder fills these lists, so they must be set before RecyclerView creates any
		// holder.
		itemLayouts = rls;
		arrowIcons = ivs;
	}

	public ContactViewHolder createItemHolder(ViewGroup parent, int viewType) {
		View rootView = LayoutInflater.from(activity).inflate(
				R.layout.emergency_item_recyclerview, parent, false);
		lastViewHolder = new ContactViewHolder(rootView);
		return lastViewHolder;
	}

	public void bindHolder(ContactViewHolder holder, final int position) {

		// The position is captured at bind time; the delete and edit handlers below use it until
		// the row is bound again.
		final UserContact userContact = contacts.get(position);

		holder.nameText.setText(userContact.getEmergencyPerson());
		holder.phoneText.setText(userContact.getEmergencyPhone());
		holder.relationText.setText(userContact.getRelation());

		holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				MessageDialog dialog = DialogHelper.newLoadingDialog(activity);
				dialog.setTitleText(R.string.alert_tips_title)
						.setContentText(activity.getString(R.string.alert_delete_confirm))
						.setOkButton(R.string.delete, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Nothing happens if no listener was set.
								if (deleteListener != null)
									deleteListener.onDelete(position);
							}
						})
						.setCancelButton(R.string.cancel, null);
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				return true;
			}
		});

		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putString("name", userContact.getEmergencyPerson());
				b.putString("phone", userContact.getEmergencyPhone());
				b.putString("relations", userContact.getRelation());
				b.putInt("position", position);
				editDialog.setArguments(b);
				editDialog.show(activity.getFragmentManager(), "AlterEmergencyDialog");
			}
		});

		// Rows start disabled, which blocks both tap and long press, and are enabled only in edit
		// mode. The arrow is only made visible here; hiding it is left to the activity.
		holder.itemLayout.setEnabled(false);
		if (activity.editMode == 1) {
			holder.itemLayout.setEnabled(true); 		  // 设置可点击
			holder.arrowIcon.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public int getItemCount() {

		// A null list counts as empty.
		return contacts != null ? contacts.size() : 0;
	}

	public class ContactViewHolder extends RecyclerView.ViewHolder {

		public TextView nameText;
		public TextView phoneText;
		public TextView relationText;
		public RelativeLayout itemLayout;
		public ImageView arrowIcon;

		public ContactViewHolder(View itemView) {
			super(itemView);

			nameText = (TextView) itemView
					.findViewById(R.id.tv_emergency_contact_name);
			phoneText = (TextView) itemView
					.findViewById(R.id.tv_emergency_contact_phone);
			relationText = (TextView) itemView
					.findViewById(R.id.tv_emergency_contact_relation);
			itemLayout = (RelativeLayout) itemView
					.findViewById(R.id.rl_emergency_contact);
			arrowIcon = (ImageView) itemView
					.findViewById(R.id.iv_emergency_arrow);

			// Each created holder adds its views to the activity's shared lists, so those lists
			// grow with every holder RecyclerView creates.
			arrowIcons.add(arrowIcon);
			itemLayouts.add(itemLayout);

		}
	}

	public void setDeleteListener(DeleteListener deleteListener){
		this.deleteListener = deleteListener;
	}

	public interface DeleteListener{
		void onDelete(int position);
	}
}
