package com.solroria.abase;

public final class R {
	public static final class style {
		public static final int w=0x7f080000;
		public static final int m=0x7f080001;
		public static final int wm_hw=0x7f080002;
		public static final int ww_hm=0x7f080003;
		public static final int ll_wm_hw_v=0x7f080004;
		public static final int ll_wm_hw_h=0x7f080005;
		public static final int ll_m_v=0x7f080006;
		public static final int ll_m_h=0x7f080007;
		public static final int ll_w_h=0x7f080008;
		public static final int ll_w_v=0x7f080009;
	}
	public static final class color {
		public static final int white=0x7f070000;
	}
}
