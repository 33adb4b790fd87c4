/*
 * Shows a full remote-control screen whose buttons each carry a command string as their view tag
 * and send it to a detected TV, either as an infrared pattern or as an HTTP POST. A broadcast
 * receiver, registered while the view exists, tracks detection and Wi-Fi state in isReady. When a
 * device is found, the receiver reloads the saved PanaMapping and rebinds every button through
 * setMapping. A click reads the tag and goes through sendCommand, which either shows a
 * no-detection dialog or picks the IR or network path from the mapping. IR codes in hex form are
 * converted by hex2dec to a comma-separated frequency-and-pulse list before reaching the platform
 * IR service.
 */
package com.mileria.fragment;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.ConsumerIrManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.Ixvoro.Apps.NewYear2016.alltvSamsung.remoteTv.control.HomeTelec;
import com.Ixvoro.Apps.NewYear2016.alltvSamsung.remoteTv.control.R;
import com.mileria.dialog.DialogNoCommunication;
import com.mileria.dialog.DialogNoDetection;
import com.mileria.manager.ApiManager;
import com.mileria.manager.MasterFragment;
import com.mileria.manager.PanaMapping;
import com.mileria.manager.RepeatingOnClickTouchListener;
import com.mileria.manager.TeleCommandeManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TeleComFragment extends MasterFragment {
	
	/**
	 * Only the teleComFound broadcast sets this true; every other handled action clears it, and
	 * sendCommand checks it before sending.
	 */
	boolean isReady = false;
	/**
	 * Supplies each button's command string and the IR-or-network choice; it stays null until the
	 * receiver loads the saved map or setMapping falls back to a new default PanaMapping.
	 */
	PanaMapping map;
	
	/**
	 * Holds the most recently shown dialog; each new dialog replaces the reference.
	 */
	private DialogFragment newFragment;
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String currTask = intent.getAction();
					
					// Actions are matched with contains rather than equals, so any action
					// containing one of these words takes the branch; the filter in onCreateView
					// limits delivery to the five exact names.
					if(currTask.contains("teleComFound")){
						isReady = true;
						// Tags are copied from the map when buttons are bound, so all buttons must
						// be rebound here or they would keep the old commands.
						map = (PanaMapping) TeleCommandeManager.getInstance(getActivity()).getSavedMap();
						setMapping();
					} else if (currTask.contains("teleComNotFound")) {
						isReady = false;
					} else if (currTask.contains("wifiKo")) {
						isReady = false;
					} else if (currTask.contains("wifiOk")) {
						isReady = false;
					} else if (currTask.contains("wifiLoading")) {
						isReady = false;
					}
				}
			};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		IntentFilter filter = new IntentFilter("teleComFound");
		filter.addAction("teleComNotFound");
		filter.addAction("wifiKo");
		filter.addAction("wifiOk");
		filter.addAction("wifiLoading");
		// The receiver is registered here and unregistered in onDestroyView, so it lives as long
		// as the view; setMapping, called from onReceive, needs getView() to be non-null.
		getActivity().registerReceiver(receiver, filter);
		
		
        return inflater.inflate(R.layout.fragment_fulltc, container, false);
	}
	
	@Override
	public void onDestroyView() {
		// unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
		// that case is only logged.
		try {
			if (getActivity() != null) {
				getActivity().unregisterReceiver(receiver);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		super.onDestroyView();
	}
	
	/**
	 * Ends the digits-to-main transition: once the digit panel has animated out, it is removed and
	 * the main panel stays visible.
	 */
	Animation.AnimationListener hideCroix = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		@Override
		public void onAnimationEnd(Animation animation) {
			getView().findViewById(R.id.panel_chiffres).setVisibility(View.GONE);
			getView().findViewById(R.id.mainpan).setVisibility(View.VISIBLE);
		}
	};
	
	/**
	 * Ends the main-to-digits transition, the mirror of hideCroix.
	 */
	Animation.AnimationListener hideChiffre = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		@Override
		public void onAnimationEnd(Animation animation) {
			getView().findViewById(R.id.panel_chiffres).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.mainpan).setVisibility(View.GONE);
		}
	};
	
	private OnClickListener clickButtonSwitch = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			final RelativeLayout rel = (RelativeLayout) getView().findViewById(R.id.panel_chiffres);
			final LinearLayout lay = (LinearLayout) getView().findViewById(R.id.mainpan);

			Animation hideChiffresEffect;
			Animation hideCroixEffect;
			
			hideChiffresEffect = AnimationUtils.loadAnimation(getActivity(), R.anim.hide_chiffres_effect);
			// With fill-after off, each view returns to its normal state when its animation ends,
			// so the final visibility is set only by the listeners.
			hideChiffresEffect.setFillAfter(false);
			hideCroixEffect = AnimationUtils.loadAnimation(getActivity(), R.anim.hide_croix_effect);
			hideCroixEffect.setFillAfter(false);
			
			// If the digit panel is showing, the main panel is made visible at once so its
			// entrance animation can be seen, and hideCroix hides the digit panel afterward;
			// otherwise hideChiffre swaps both when the digit panel's animation finishes.
			if(rel.getVisibility() == View.VISIBLE) {
				hideCroixEffect.setAnimationListener(hideCroix);
				rel.startAnimation(hideCroixEffect);
				lay.setVisibility(View.VISIBLE);
				lay.startAnimation(hideChiffresEffect);
			} else {
				hideChiffresEffect.setAnimationListener(hideChiffre);
				rel.startAnimation(hideChiffresEffect);
				lay.startAnimation(hideCroixEffect);
			}
		}
	};
	
	private OnClickListener clickButton = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag holds the command string that setMapping copied from the map.
			String command = (String)v.getTag();
			sendCommand(command);
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// Buttons are bound with whatever map exists, or a default, before scanning starts;
		// isReady keeps its value until a broadcast changes it.
		setMapping();
		TeleCommandeManager.getInstance(getActivity()).scanCompatibleBox();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.main, menu);
		// The first item of the inflated menu is handed to HomeTelec as its refresh item, so the
		// order of items in the main menu matters.
		HomeTelec.getInstance().setRefreshMenuItem(menu.getItem(0));
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the refresh item is handled; returning false lets other handlers process the rest.
		if (item.getItemId() == R.id.refresh_menu_item) {
			TeleCommandeManager.getInstance(getActivity()).scanCompatibleBox();
			return true;
		}
		return false;
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
	}
	
	final void setMapping() {
		
		// A default PanaMapping keeps every getter below usable before any saved map arrives.
		if(map == null) map = new PanaMapping();
		
		ImageButton imgButt;
		
		// Panel Arrow's ------------------------------------------
		
		imgButt = (ImageButton) getView().findViewById(R.id.butt_switch);
		// Only the switch button is null-checked; every lookup after it assumes the view exists in
		// the layout and would throw NullPointerException otherwise.
		if(imgButt!=null) imgButt.setOnClickListener(clickButtonSwitch);
		
		// Both this button and butt_valider are tagged with the return command.
		imgButt = (ImageButton) getView().findViewById(R.id.butt_pad_mem);
		imgButt.setTag(map.getReturn());
		imgButt.setOnClickListener(clickButton);
		imgButt = (ImageButton) getView().findViewById(R.id.butt_pad_info);
		imgButt.setTag(map.getInfo());
		imgButt.setOnClickListener(clickButton);
		imgButt = (ImageButton) getView().findViewById(R.id.butt_quitter);
		imgButt.setTag(map.getOptions());
		imgButt.setOnClickListener(clickButton);
		imgButt = (ImageButton) getView().findViewById(R.id.butt_valider);
		imgButt.setTag(map.getReturn());
		imgButt.setOnClickListener(clickButton);
		
		imgButt = (ImageButton) getView().findViewById(R.id.pad_up);
		imgButt.setTag(map.getArrowUp());
		imgButt.setOnClickListener(clickButton);
		imgButt = (ImageButton) getView().findViewById(R.id.pad_left);
		imgButt.setTag(map.getArrowLeft());
		imgButt.setOnClickListener(clickButton);
		imgButt = (ImageButton) getView().findViewById(R.id.pad_center);
		imgButt.setTag(map.getArrowOk());
		imgButt.setOnClickListener(clickButton);
		imgButt = (ImageButton) getView().findViewById(R.id.pad_right);
		imgButt.setTag(map.getArrowRight());
		imgButt.setOnClickListener(clickButton);
		imgButt = (ImageButton) getView().findViewById(R.id.pad_down);
		imgButt.setTag(map.getArrowDown());
		imgButt.setOnClickListener(clickButton);

		imgButt = (ImageButton) getView().findViewById(R.id.botrouge);
		imgButt.setTag(map.getrButton());
		imgButt.setOnClickListener(clickButton);
    	imgButt = (ImageButton) getView().findViewById(R.id.botvert);
		imgButt.setTag(map.getgButton());
		imgButt.setOnClickListener(clickButton);
		imgButt = (ImageButton) getView().findViewById(R.id.botjaun);
		imgButt.setTag(map.getyButton());
		imgButt.setOnClickListener(clickButton);
		imgButt = (ImageButton) getView().findViewById(R.id.botbleu);
		imgButt.setTag(map.getbButton());
		imgButt.setOnClickListener(clickButton);

		imgButt = (ImageButton) getView().findViewById(R.id.butt_canal_up);
		imgButt.setTag(map.getChainePlus());
		imgButt.setOnClickListener(clickButton);
		// Channel buttons get a RepeatingOnClickTouchListener built with 350, and the volume
		// buttons below get one built with 200, alongside the normal click listener.
		RepeatingOnClickTouchListener repeatTouchUp = new RepeatingOnClickTouchListener(350);
		imgButt.setOnTouchListener(repeatTouchUp);
		imgButt = (ImageButton) getView().findViewById(R.id.butt_canal_down);
		imgButt.setTag(map.getChaineMoins());
		imgButt.setOnClickListener(clickButton);
		RepeatingOnClickTouchListener repeatTouchDown = new RepeatingOnClickTouchListener(350);
		imgButt.setOnTouchListener(repeatTouchDown);
		
		imgButt = (ImageButton) getView().findViewById(R.id.butt_vol_up);
		imgButt.setTag(map.getVolumePlus());
		imgButt.setOnClickListener(clickButton);
		RepeatingOnClickTouchListener repeatTouchVolUp = new RepeatingOnClickTouchListener(200);
		imgButt.setOnTouchListener(repeatTouchVolUp);
		imgButt = (ImageButton) getView().findViewById(R.id.butt_vol_down);
		imgButt.setTag(map.getVolumeMoins());
		imgButt.setOnClickListener(clickButton);
		RepeatingOnClickTouchListener repeatTouchVolDown = new RepeatingOnClickTouchListener(200);
		imgButt.setOnTouchListener(repeatTouchVolDown);
		
		imgButt = (ImageButton) getView().findViewById(R.id.butt_mute);
		imgButt.setTag(map.getVolumeMute());
		imgButt.setOnClickListener(clickButton);
		imgButt = (ImageButton) getView().findViewById(R.id.butt_menu);
		imgButt.setTag(map.getMenu());
		imgButt.setOnClickListener(clickButton);
		imgButt = (ImageButton) getView().findViewById(R.id.butt_input);
		imgButt.setTag(map.getSource());
		imgButt.setOnClickListener(clickButton);
		imgButt = (ImageButton) getView().findViewById(R.id.butt_home);
		imgButt.setTag(map.getHome());
		imgButt.setOnClickListener(clickButton);
		
		// Panel Play ------------------------------------------
		imgButt = (ImageButton) getView().findViewById(R.id.butt_rec);
		imgButt.setTag(map.getRecord());
		imgButt.setOnClickListener(clickButton);
		
		imgButt = (ImageButton) getView().findViewById(R.id.butt_play);
		imgButt.setTag(map.getPlay());
		imgButt.setOnClickListener(clickButton);
		imgButt = (ImageButton) getView().findViewById(R.id.butt_pause);
		imgButt.setTag(map.getPause());
		imgButt.setOnClickListener(clickButton);
		imgButt = (ImageButton) getView().findViewById(R.id.butt_stop);
		imgButt.setTag(map.getStop());
		imgButt.setOnClickListener(clickButton);
		
		imgButt = (ImageButton) getView().findViewById(R.id.butt_power);
		imgButt.setTag(map.getOff());
		imgButt.setOnClickListener(clickButton);
		imgButt = (ImageButton) getView().findViewById(R.id.butt_rew);
		imgButt.setTag(map.getBackward());
		imgButt.setOnClickListener(clickButton);
		imgButt = (ImageButton) getView().findViewById(R.id.butt_forward);
		imgButt.setTag(map.getForward());
		imgButt.setOnClickListener(clickButton);
		
		
		// Panel chiffres ------------------------------------------
		
		imgButt = (ImageButton) getView().findViewById(R.id.button_1);
		imgButt.setTag(map.getPad1());
		imgButt.setOnClickListener(clickButton);
		imgButt = (ImageButton) getView().findViewById(R.id.button_2);
		imgButt.setTag(map.getPad2());
		imgButt.setOnClickListener(clickButton);
		imgButt = (ImageButton) getView().findViewById(R.id.button_3);
		imgButt.setTag(map.getPad3());
		imgButt.setOnClickListener(clickButton);
		imgButt = (ImageButton) getView().findViewById(R.id.button_4);
		imgButt.setTag(map.getPad4());
		imgButt.setOnClickListener(clickButton);
		imgButt = (ImageButton) getView().findViewById(R.id.button_5);
		imgButt.setTag(map.getPad5());
		imgButt.setOnClickListener(clickButton);
		imgButt = (ImageButton) getView().findViewById(R.id.button_6);
		imgButt.setTag(map.getPad6());
		imgButt.setOnClickListener(clickButton);
		imgButt = (ImageButton) getView().findViewById(R.id.button_7);
		imgButt.setTag(map.getPad7());
		imgButt.setOnClickListener(clickButton);
		imgButt = (ImageButton) getView().findViewById(R.id.button_8);
		imgButt.setTag(map.getPad8());
		imgButt.setOnClickListener(clickButton);
		imgButt = (ImageButton) getView().findViewById(R.id.button_9);
		imgButt.setTag(map.getPad9());
		imgButt.setOnClickListener(clickButton);
		imgButt = (ImageButton) getView().findViewById(R.id.button_0);
		imgButt.setTag(map.getPad0());
		imgButt.setOnClickListener(clickButton);
	}
	
	public void sendCommand(String command) {
		// Vibration needs the stored vibe preference to equal "1" and happens before the readiness
		// check, so it fires even when no command goes out.
		if("1".equals(TeleCommandeManager.getInstance(getActivity()).getPrefs("telec_pana", "vibe")))
			if(getActivity() != null) {
				Vibrator vib =  (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        		if (vib != null) vib.vibrate(50);
			}
        
		FragmentManager fm = getActivity().getSupportFragmentManager();
		
		// The no-detection dialog appears only when the fragment is not ready and no dialog tagged
		// dialogConf exists; in every other case, including not ready with that dialog already
		// showing, the else branch sends the command.
		if ( (!isReady) && (fm.findFragmentByTag("dialogConf") == null) ) {
			newFragment = DialogNoDetection.newInstance();
			newFragment.show(getActivity().getSupportFragmentManager(), "dialogConf");
		} else {
			// The map decides between IR transmission and an HTTP call to its command URL.
			if(map.isIRMode()) {
				sendIRCommand(command);
			} else {
				sendAPICommand(map.getCommandeUrl(), command);
			}
		}
	}
	
	final void showDialogNoCom() {
		FragmentManager fm = getActivity().getSupportFragmentManager();
		// The tag lookup keeps repeated network failures from stacking several copies of the
		// dialog.
		if (fm.findFragmentByTag("dialogNoCom") == null) {
			newFragment = DialogNoCommunication.newInstance();
			newFragment.show(getActivity().getSupportFragmentManager(), "dialogNoCom");
		}
	}
	
	public synchronized void sendIRCommand(String command) {
		if(command != null) {
			// A command that already contains a comma is taken as decimal frequency-and-pulse
			// form; anything else is treated as space-separated hex and converted first.
			if(!command.contains(",")) {
				command = hex2dec(command);
			}
			// KitKat and later use the public ConsumerIrManager; older versions go through the
			// reflective service held by TeleCommandeManager.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				irSend4Kitkat(command);
			} else {
				irSend4JellyBean(command);
			}
		}
	}
	
	/**
	 * strings[0] is the base URL from the mapping and strings[1] the command. The request runs on
	 * a new thread because Android refuses network calls on the main thread, and the lock is held
	 * only while that thread is started.
	 */
	public synchronized void sendAPICommand(final String...strings) {
		new Thread(new Runnable() {
			public void run() {
				try {
					 ApiManager.callAPIPost(strings[0]+":55000/nrc/control_0/", strings[1]);
				} catch (Exception e) {
					e.printStackTrace();
					// la fenêtre s'ouvre sur le fil principal, et seulement si l'écran est encore affiché
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							if (isResumed()) showDialogNoCom();
						}
					});
				}
			}
		}).start();
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void irSend4Kitkat(String command) {
		if(command != null) {
			// String.split drops trailing empty strings, so the trailing comma left by hex2dec
			// adds no element; values[0] is the carrier frequency and the rest form the pattern.
			String[] values = command.split(",");
			int[] pat = new int[values.length-1];
			for (int i = 0; i < pat.length; i++) {
				// Parsing happens outside the try below, so a non-numeric value throws
				// NumberFormatException to the caller.
				pat[i] = Integer.parseInt(values[i+1]);
			}
			ConsumerIrManager mCIR = TeleCommandeManager.getInstance(getActivity()).getmCIR();
			try {
				// Any exception thrown by transmit is only logged.
				mCIR.transmit(Integer.parseInt(values[0]), pat);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void irSend4JellyBean(String command) {
		if(command != null) {
			try {
				Object irdaService = TeleCommandeManager.getInstance(getActivity()).getIrdaService();
				Method irWrite = TeleCommandeManager.getInstance(getActivity()).getIrWrite();
				// The raw command string is passed to the reflected write method; only the three
				// reflection exceptions are caught, so any other exception propagates.
				irWrite.invoke(irdaService, command);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}
	
	// Converts a hex (Pronto-style) IR code into "frequency,pulse,pulse,..." form
	protected String hex2dec(String irData) {
		
		List<String> ccf = new ArrayList<String>(Arrays.asList(irData.split(" ")));
		// The first token is dropped, the second is the hex frequency word, and the next two are
		// dropped, leaving only the pulse words; fewer than four tokens makes remove throw
		// IndexOutOfBoundsException.
		ccf.remove(0);
		
		int frequency = Integer.parseInt(ccf.remove(0), 16);
		// Example: the frequency word 006D is 109, and 1000000 / (109 * 0.241246) is about
		// 38028.9, truncated to 38028.
		int freqK = (int) (1000000 / (frequency * 0.241246));
	    ccf.remove(0);
	    ccf.remove(0);
	    
	    for (int i = 0; i < ccf.size(); i++) {
	    	int value = Integer.parseInt(ccf.get(i), 16);
	    	// Example with freqK 38028: the pulse word 0010 is 16, 16 * 26.2727 rounds up to 421,
	    	// 38028 * 421 = 16009788, and integer division by 1000000 gives 16. The product is a
	    	// double, and the int cast clamps anything above Integer.MAX_VALUE.
	    	double newVal = (int) (freqK * Math.ceil(value * 26.27272727272727));
	        ccf.set(i, Integer.toString((int) newVal / 1000000));
	    }
	    // The frequency goes first, and every value, including the last, is followed by a comma,
	    // as in "38028,16,...,".
	    ccf.add(0, Integer.toString(freqK));
	    String str = "";
	    for (String string : ccf) {
	    	str += string+",";
		}
	    return str;
	}

}
