/*
 * Collects the string constants shared by the VPN code and the apps that listen to it: version
 * tags sent to the server, broadcast action names with their extra keys, and status and detail
 * text pairs for each error kind. The nested classes only group names.
 */
package com.valronor.constant;

public class Constant {
	/**
	 * Sent as coreVersion in the body of every flow-package request.
	 */
	public static final String SDK_VERSION = "5.0";
	/**
	 * Sent as the version header and folded into the request sign, so changing it changes every
	 * signature.
	 */
	public static final String SERVER_VERSION = "1";

	public class VPN_BROADCAST_STATUS {
		/** 广播通道名称 **/
		public static final String ACTIVATE = "com.valronor.openvpn.VPN_STATUS.activate";
		public static final String CONNECTING = "com.valronor.openvpn.VPN_STATUS.connecting";
		public static final String CONNECTED = "com.valronor.openvpn.VPN_STATUS.connected";
		public static final String EXITING = "com.valronor.openvpn.VPN_STATUS.exiting";
		public static final String EXIT = "com.valronor.openvpn.VPN_STATUS.exit";
		public static final String ERROR = "com.valronor.openvpn.VPN_STATUS.error";
		public static final String FLOW = "com.valronor.openvpn.VPN_STATUS.flow";
		/**
		 * FlOW_ORDER and FlOW_INFO are the actions of the package-list and balance broadcasts sent
		 * by FlowPackageManager.
		 */
		public static final String FlOW_ORDER="com.valronor.openvpn.floworder";
		public static final String FlOW_INFO="com.valronor.openvpn.flowinfo";
		
			
		/** extra信息关键字 **/
		public static final String EXTRA_LEVEL = "status";
		public static final String EXTRA_DETAIL = "detailstatus";
		public static final String EXTRA_PHONE_NUM = "phone_num";
		public static final String EXTRA_ONCE_GRPS_FLOW = "onceGprsFlow";
		public static final String EXTRA_MONTHS_GPRS_FLOW = "monthsGprsFlow";
		public static final String EXTRA_ONCE_WIFI_FLOW = "onceWifiFlow";
		public static final String EXTRA_MONTHS_WIFI_FLOW = "monthsWifiFlow";
		/**
		 * The flow broadcasts carry an int result code under EXTRA_FLOW_RESULT, a type tag under
		 * EXTRA_FLOW_TYPE and a JSON array string under EXTRA_FLOW_DETAIL.
		 */
		public static final String EXTRA_FLOW_RESULT="flowresult";
		public static final String EXTRA_FLOW_TYPE="flowType";
		public static final String EXTRA_FLOW_DETAIL="flowdetail";
		
		public static final String SCHOOL_LIST="school_list";
		public static final String SCHOOL_LIST_RESULT="school_list_result";
		
	}

	/**
	 * Each error kind pairs a short STATUS with a longer STATUS_DETAIL.
	 */
	public class VPN_BROADCAST_ERROR {
		/** 身份认证 **/
		public class AUTH {
			public static final String STATUS = "client authentication";
			public static final String STATUS_DETAIL = "authentication fail";
		}

		/** 系统权限不足 **/
		public class PERMISSION {
			public static final String STATUS = "system permission";
			public static final String STATUS_DETAIL = "user reject vpn connect";
		}

		/** 连接失败 **/
		public class CONNECT {
			public static final String STATUS = "connect error";
			public static final String STATUS_DETAIL = "connect error,need open again";
		}

		/** 人多回复不出来 **/
		public class SERVER_REPLY {
			/**
			 * The value ends with a space, so string matches must include it.
			 */
			public static final String STATUS = "server crowd ";
			public static final String STATUS_DETAIL = "reply timeout,try again please";
		}

		/** 流量关闭 **/
		public class FLOW_CLOSE {
			/**
			 * FLOW_CLOSE and WIFI_CLOSE share this STATUS, so only STATUS_DETAIL tells them apart.
			 */
			public static final String STATUS = "auto close";
			public static final String STATUS_DETAIL = "the use of flow less, close VPN";
		}
		
		/** wifi情况*/
		public class WIFI_CLOSE{
			public static final String STATUS = "auto close";
			public static final String STATUS_DETAIL = "the case of wifi,dose not support vpn";
		}
			

		/** 网络不通 */
		public class PING_NETWORK {
			public static final String STATUS = "network exception";
			public static final String STATUS_DETAIL = "ping fail";
		}
	}
}
