/*
 * Feeds hand-made JSON replies straight into FlowPackageParser, without any network, to pin down
 * its rules. The fixtures are written with single quotes, and reply() swaps them for double quotes
 * and wraps them in rescode and resmsg. Together the tests show that a missing required field can
 * null out the whole result or only its list, and that a non-success rescode keeps the bean but
 * drops its payload.
 */
package com.valronor.flowpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.valronor.mode.FLowPackageRemainInfoBean;
import com.valronor.mode.FLowPackageRemainInfoBeanSub;
import com.valronor.mode.FlowPackageAuth;
import com.valronor.mode.FlowPackageBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlowPackageParserTest {

	/**
	 * Single-quoted so the fixtures need no escaping; reply() converts the quotes whenever they
	 * are embedded in a reply.
	 */
	private static final String SERVER = "{'vpnId':'u','vpnPwd':'p','vpnIp':'1.1.1.1','vpnIp2':'2.2.2.2:80'}";
	private static final String SETTINGS = "'connectRetryMax':'3','connectRetryInterval':'5','wifiClose':'1','autoCloseTime':'30'";
	private static final String PACKAGE = "{'pid':'p1','pname':'n','price':'10','traffic':'1024','cType':'1'}";
	private static final String FREE = "{'freeAll':'1','freeExceed':'2','freeName':'n','freeOverplus':'3','freeType':'4','freeUsed':'5','productName':'p'}";

	private static String reply(String rescode, String rest) {
		// For example, reply("0", "") gives {"rescode":"0","resmsg":"m"}.
		return ("{'rescode':'" + rescode + "','resmsg':'m'" + rest + "}").replace('\'', '"');
	}

	@Test
	public void checkUserReply() {
		FlowPackageAuth auth = FlowPackageParser.parseFlowPackageAuthSub(reply("0000",
				",'total':1,'data':{" + SETTINGS + ",'autoCloseFlow':'9','svrList':[" + SERVER + "]}"));
		assertEquals("2.2.2.2:80", auth.getFlowPackageAuthSub().get(0).getIP2());
		assertEquals("p", auth.getFlowPackageAuthSub().get(0).getPWD());
		assertEquals("5", auth.mConnectRetryInterval);
		assertEquals("9", auth.mAutoCloseFlow);
	}

	@Test
	public void checkUserReplyRules() {
		// Missing only autoCloseFlow makes the whole result null, not just that one setting.
		assertNull("a missing setting", FlowPackageParser.parseFlowPackageAuthSub(reply("0000",
				",'data':{" + SETTINGS + ",'svrList':[" + SERVER + "]}")));
		// A server with only vpnId nulls the whole server list, while the settings are still read.
		FlowPackageAuth badServer = FlowPackageParser.parseFlowPackageAuthSub(reply("0000",
				",'data':{" + SETTINGS + ",'autoCloseFlow':'9','svrList':[" + SERVER + ",{'vpnId':'u'}]}"));
		assertNull(badServer.getFlowPackageAuthSub());
		assertEquals("9", badServer.mAutoCloseFlow);
		// A non-0000 code keeps rescode but leaves the list and the settings null.
		FlowPackageAuth other = FlowPackageParser.parseFlowPackageAuthSub(reply("0", ""));
		assertEquals("0", other.getRescode());
		assertNull(other.getFlowPackageAuthSub());
		assertNull(other.mConnectRetryMax);
		// A reply with only rescode and no other field parses to null.
		assertNull(FlowPackageParser.parseFlowPackageAuthSub("{\"rescode\":\"0000\"}"));
	}

	@Test
	public void packageReplies() throws Exception {
		String ok = reply("0000", ",'data':[" + PACKAGE + "]");
		FlowPackageBean bean = FlowPackageParser.parseFlowPackageBeanSub(ok);
		// PACKAGE is passed in still single-quoted, which JSONObject's lenient parser accepts, and
		// the comparison depends on the key order.
		assertEquals(new JSONObject(PACKAGE).toString(),
				bean.getFlowPackageBeanSub().get(0).flowPackageBeanSub2JsonObject().toString());
		// getFlowPackageBeanSubData returns the raw data array, one element per package.
		assertEquals(1, FlowPackageParser.getFlowPackageBeanSubData(ok).length());

		// One package with only pid nulls the whole list.
		assertNull(FlowPackageParser.parseFlowPackageBeanSub(reply("0000",
				",'data':[" + PACKAGE + ",{'pid':'p2'}]")).getFlowPackageBeanSub());
		String other = reply("9998", ",'data':[" + PACKAGE + "]");
		// Rescode 9998 gives a bean with no list and null raw data, even though a data array is
		// present.
		assertNull(FlowPackageParser.parseFlowPackageBeanSub(other).getFlowPackageBeanSub());
		assertNull(FlowPackageParser.getFlowPackageBeanSubData(other));
		// Text that is not JSON gives null rather than throwing.
		assertNull(FlowPackageParser.parseFlowPackageBeanSub("not json"));
	}

	@Test
	public void balanceReplies() throws Exception {
		String data = "{'flowAll':'9','flowOverplus':'8','flowUsed':'1','flowList':[" + FREE + "]}";
		FLowPackageRemainInfoBeanSub sub = FlowPackageParser.parseFlowPackageRemainInfoBean(
				reply("0000", ",'total':1,'data':" + data)).getfLowPackageRemainInfoBeanSub();
		// FREE is used here outside reply(), so its quotes are converted separately.
		assertEquals(new JSONObject(FREE.replace('\'', '"')).toString(), sub
				.getfLowPackageRemainInfoFlowList().get(0).fLowPackageRemainInfoFlowListData2JsonObject().toString());
		JSONObject flows = new JSONObject(data.replace('\'', '"'));
		flows.remove("flowList");
		assertEquals(flows.toString(), sub.fLowPackageRemainInfoBeanSub2JsonObject().toString());

		// With no total the whole bean is null, even for an error code.
		assertNull("total is required", FlowPackageParser.parseFlowPackageRemainInfoBean(reply("1001", "")));
		FLowPackageRemainInfoBean error = FlowPackageParser.parseFlowPackageRemainInfoBean(reply("1001", ",'total':0"));
		assertNull(error.getfLowPackageRemainInfoBeanSub());
		// A missing flowUsed nulls the data object.
		assertNull("a missing flowUsed", FlowPackageParser.parseFlowPackageRemainInfoBean(reply("0000",
				",'total':1,'data':{'flowAll':'9','flowOverplus':'8','flowList':[]}")).getfLowPackageRemainInfoBeanSub());
		// An empty flowList entry nulls only the list; the totals object survives.
		assertNull(FlowPackageParser.parseFlowPackageRemainInfoBean(reply("0000",
				",'total':1,'data':{'flowAll':'9','flowOverplus':'8','flowUsed':'1','flowList':[{}]}"))
				.getfLowPackageRemainInfoBeanSub().getfLowPackageRemainInfoFlowList());
	}
}
