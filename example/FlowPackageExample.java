/*
 * Runs the SDK the way a host app would, against the local flow-package server started by
 * FlowPackageServer, printing each result. It checks a known and an unknown user with callbacks,
 * then asks for packages and balance with no callback, so the answers come back as broadcasts to a
 * receiver registered on the application. It then fakes a connected VPN to send a balance request
 * to the inside address, and finally runs AuthenticationRunnable. Each request answers on another
 * thread, so every step blocks on a latch or on the broadcast count before the next one starts.
 */
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.valronor.constant.Constant;
import com.valronor.flowpackage.FlowPackageManager;
import com.valronor.intf.IflowPackageAuth;
import com.valronor.mode.FlowPackageAuth;
import com.valronor.mode.FlowPackageAuthSub;
import com.valronor.openvpn.core.OpenVPNManagement;
import com.valronor.openvpn.core.OpenVPNService;
import com.valronor.openvpn.logic.AuthCallBack;
import com.valronor.openvpn.logic.AuthenticationRunnable;
import com.valronor.openvpn.tool.ShareSP;

import flowserver.FlowPackageServer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host app's side of the SDK, against the flow-package server stand-in:
 * mvn -q test -Dtest=FlowPackageExample
 */
@RunWith(RobolectricTestRunner.class)
public class FlowPackageExample {

	/**
	 * A user the server recognizes; checkUser lists its servers, with an outside and an inside
	 * address for each.
	 */
	private static final String KNOWN = "000000000000018600000001";
	/**
	 * A user the server does not know; its check answers with a null FlowPackageAuth.
	 */
	private static final String UNKNOWN = "000000000000018600000099";

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Created afresh just before AuthenticationRunnable runs, and counted down in setVpnAndRun.
	 */
	private CountDownLatch pending;

	@Test
	public void run() throws Exception {
		// The server must be up before the first request, and the finally block stops it even when
		// a step throws.
		FlowPackageServer.start();
		try {
			checkUser(KNOWN);
			checkUser(UNKNOWN);

			// The receiver is registered before any request without a callback, because those
			// requests report only through these four actions.
			IntentFilter filter = new IntentFilter(Constant.VPN_BROADCAST_STATUS.FlOW_ORDER);
			filter.addAction(Constant.VPN_BROADCAST_STATUS.FlOW_INFO);
			filter.addAction(Constant.VPN_BROADCAST_STATUS.CONNECTING);
			filter.addAction(Constant.VPN_BROADCAST_STATUS.ERROR);
			app.registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					System.out.println("broadcast " + intent.getAction() + " result="
							+ intent.getIntExtra(Constant.VPN_BROADCAST_STATUS.EXTRA_FLOW_RESULT, -1)
							+ " " + intent.getStringExtra(Constant.VPN_BROADCAST_STATUS.EXTRA_FLOW_DETAIL)
							+ " " + intent.getExtras());
				}
			}, filter);

			// With no callback passed, the packages arrive as a FlOW_ORDER broadcast, and the
			// balance below as FlOW_INFO.
			FlowPackageManager.request_getSub(app, KNOWN);
			waitForBroadcasts();
			FlowPackageManager.request_FollwingInfo(app, KNOWN);
			waitForBroadcasts();

			// The VPN is up: the requests go to the inside URL of the last check.
			OpenVPNService service = Robolectric.setupService(OpenVPNService.class);
			// A connected management channel together with saved VPN status 2 routes the next
			// request to the inside address; status 1 alone keeps it outside.
			service.mManagement = new OpenVPNManagement() {
				@Override
				public boolean isConnectVpn() {
					return true;
				}
			};
			new ShareSP(app).saveVpnStatus(2);
			FlowPackageManager.request_FollwingInfo(app, KNOWN);
			waitForBroadcasts();
			System.out.println("inside request answered on port " + FlowPackageServer.lastPort());
			// Clears OpenVPNService.mVpnService and resets the status to 0, so the steps after
			// this one go outside again.
			service.onDestroy();
			new ShareSP(app).saveVpnStatus(0);

			pending = new CountDownLatch(1);
			// run() is called on this thread rather than in a new Thread; the latch waits at most
			// 10 s, and the result of the wait is ignored.
			new AuthenticationRunnable(app, KNOWN, new AuthCallBack() {
				@Override
				public void setVpnAndRun(FlowPackageAuth auth) {
					System.out.println("setVpnAndRun " + auth + " servers="
							+ auth.getFlowPackageAuthSub().size());
					pending.countDown();
				}
			}).run();
			pending.await(10, TimeUnit.SECONDS);
			// Delivers anything the SDK posted to the main looper before the server is stopped.
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			FlowPackageServer.stop();
		}
	}

	/**
	 * Blocks until onResult fires or 10 s pass. auth is null for an unknown user, so the server
	 * list is printed only when it is present.
	 */
	private void checkUser(String phone) throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		FlowPackageManager.request_Authentication(app, phone, new IflowPackageAuth() {
			@Override
			public void onResult(int resultCode, FlowPackageAuth auth) {
				System.out.println("check user " + resultCode + " " + auth);
				if (auth != null)
					for (FlowPackageAuthSub server : auth.getFlowPackageAuthSub())
						System.out.println("  server " + server.getIP() + " inside " + server.getIP2());
				done.countDown();
			}
		});
		done.await(10, TimeUnit.SECONDS);
	}

	/** The SDK answers on its own thread; its broadcasts arrive on the main looper. */
	private void waitForBroadcasts() throws InterruptedException {
		// Polls every 100 ms, at most 100 times (about 10 s), until the recorded broadcasts number
		// more than before. It returns on the first new one, then idles the main looper so the
		// receiver actually runs.
		int before = shadowOf(app).getBroadcastIntents().size();
		for (int i = 0; i < 100 && shadowOf(app).getBroadcastIntents().size() == before; i++)
			Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
