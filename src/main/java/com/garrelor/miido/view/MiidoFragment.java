/*
 * Shows a menu of device items and sends each tap to a screen or a device command. initViews finds
 * the seven item rows and registers the fragment as their click listener, and onClick branches on
 * the tapped view's ID. The Wi-Fi and guardianship screens receive the current device's friend
 * user ID. Power-off and search first open a confirm dialog, and its positive button sends a
 * command with that dialog's request code.
 */
package com.garrelor.miido.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.api.ServiceType;
import com.net.api.factory.ServiceFactory;
import com.config.BaseFragment;
import com.manage.UserSession;
import com.garrelor.message.service.MessageService;
import com.galrerex.miido.R;
import com.util.DateUtils;
import com.syvaza.dialog.ConfirmDialog;

public class MiidoFragment extends BaseFragment {
	private RelativeLayout wifiSettingsItem,walletItem,areaItem,guardianshipItem,friendsItem,searchItem,powerOffItem;
	private MessageService messageService;
	/**
	 * Holds the builder of the latest dialog; each showConfirmDialog call replaces it.
	 */
	ConfirmDialog.AlertDialogBuilder dialog;
	public MiidoFragment(){
		// Fetched once per fragment instance and reused for every command this fragment sends.
		messageService = (MessageService) ServiceFactory.getService(ServiceType.MESSAGE);
	}
	@Override
	protected int getLayoutId() {
		
		return R.layout.miido_fragment;
	}

	@Override
	protected void initViews(View view) {
		
		wifiSettingsItem = (RelativeLayout) view.findViewById(R.id.wifisettings);
		walletItem = (RelativeLayout) view.findViewById(R.id.wallet);
		areaItem = (RelativeLayout) view.findViewById(R.id.area);
		guardianshipItem = (RelativeLayout) view.findViewById(R.id.guardianship);
		friendsItem = (RelativeLayout) view.findViewById(R.id.friends);
		searchItem = (RelativeLayout) view.findViewById(R.id.search);
		powerOffItem = (RelativeLayout) view.findViewById(R.id.itoff);
		
		// All seven rows share one listener, so onClick must handle each ID it needs.
		wifiSettingsItem.setOnClickListener(this);
		walletItem.setOnClickListener(this);
		areaItem.setOnClickListener(this);
		guardianshipItem.setOnClickListener(this);
		friendsItem.setOnClickListener(this);
		searchItem.setOnClickListener(this);
		powerOffItem.setOnClickListener(this);
	}

	@Override
	protected void onInit(Bundle savedInstanceState) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wifisettings:
			// Reads the current device from the session on each tap, not once at setup.
			WIFIActivity.start(getActivity(), UserSession.getCurrentDevice().getFriendUserID());
			break;
		case R.id.wallet:
			startActivity(new Intent(getActivity(),WalletActivity.class));
			break;
		case R.id.area:
			startActivity(new Intent(getActivity(), AreaActivity.class));
			break;
		case R.id.friends:
			startActivity(new Intent(getActivity(), FriendsActivity.class));
			break;
		case R.id.guardianship:
			GuardianshipActivity.start(getActivity(), UserSession.getCurrentDevice().getFriendUserID(), UserSession.getCurrentDevice().getFriendUserName(), 1);
			break;
		case R.id.itoff:
			// Request code 24 is carried through the dialog into sendPowerCommand; search below
			// takes the same path with 25.
			showConfirmDialog(
							"远程关机",
							"点击关机远程使觅豆关机，此后将接收不到来自觅豆的任何信息，是否关机?",
							"放弃", "关机", 24).show();
			break;
		case R.id.search:
			showConfirmDialog(
									"查找觅豆",
									"点击查找向觅豆发送指令,使其发声,是否查找?",
									"放弃", "查找", 25).show();
			break;
		default:
			break;
		}

	}

	/**
	 * Builds the dialog but does not show it, so callers call show() on the result. Cancel and
	 * outside taps only dismiss, without sending anything.
	 */
	private ConfirmDialog showConfirmDialog(String title, String message,
			String nText, String pText, final int requestCode) {
		dialog=new ConfirmDialog.AlertDialogBuilder(getActivity());
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setNegativeButton(nText,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
				});
		dialog.setPositiveButton(pText, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// requestCode is captured from the enclosing call, so each dialog sends the code
				// it was built with.
				sendPowerCommand(requestCode);
				dialog.dismiss();
				
			}

		});
		return dialog.create();
	}

	@Override
	public void onExecute(int requestCode, String command) {
		
	}

	private void sendPowerCommand(int requestCode) {
			// Sends the given code with the current date, an empty string and the current device's
			// friend user ID, with this fragment as the callback. Both the search and power-off
			// dialogs end here.
			messageService.sendCommand(this,
					requestCode, DateUtils.getCurrentDate(),
					"", UserSession.getCurrentDevice().getFriendUserID());
	}
}
