/*
 * Holds fixed int arrays of resource ids, one per attribute group, nested in Styleable. Together
 * they cover every id from 0x7f010000 to 0x7f0100bf except 0x7f01002e and 0x7f01002f, with no id
 * in two arrays, plus two single ids outside that run.
 */
package com.oblalor.android.dingdong;

/**
 * 资源id类。
 */

public final class ResourceIds {

	/**
	 * The arrays are final, but their elements can still be written because Java arrays have no
	 * read-only form, so callers must treat them as constants.
	 */
	public static final class Styleable {

		/**
		 * Eleven consecutive ids, 0x7f010081 to 0x7f01008b, at positions 0 to 10; in every array
		 * here the ids ascend.
		 */
		public static final int[] attrSetA = { 0x7f010081, 0x7f010082,
				0x7f010083, 0x7f010084, 0x7f010085, 0x7f010086, 0x7f010087,
				0x7f010088, 0x7f010089, 0x7f01008a, 0x7f01008b };
		public static final int[] attrSetB = { 0x7f0100ab };
		public static final int[] attrSetC = { 0x7f010025, 0x7f010026,
				0x7f010027, 0x7f010028 };
		public static final int[] attrSetD = { 0x7f010029, 0x7f01002a,
				0x7f01002b };
		/**
		 * A single id outside the 0x7f01 run that the other arrays share; attrSetM is the other
		 * such single entry.
		 */
		public static final int[] attrSetE = { 0x0101004c };
		public static final int[] attrSetF = { 0x7f0100a6, 0x7f0100a7,
				0x7f0100a8, 0x7f0100a9, 0x7f0100aa };
		public static final int[] attrSetG = { 0x7f0100a1, 0x7f0100a2,
				0x7f0100a3 };
		public static final int[] attrSetH = { 0x7f0100be, 0x7f0100bf };
		public static final int[] attrSetI = { 0x7f01008c, 0x7f01008d,
				0x7f01008e, 0x7f01008f, 0x7f010090 };
		public static final int[] attrSetJ = { 0x7f01009d, 0x7f01009e,
				0x7f01009f, 0x7f0100a0 };
		public static final int[] attrSetK = { 0x7f010030, 0x7f010031,
				0x7f010032, 0x7f010033 };
		/**
		 * Twenty consecutive ids, 0x7f010011 to 0x7f010024, at positions 0 to 19.
		 */
		public static final int[] attrSetL = { 0x7f010011, 0x7f010012,
				0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017,
				0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c,
				0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021,
				0x7f010022, 0x7f010023, 0x7f010024 };
		public static final int[] attrSetM = { 0x01010094 };
		/**
		 * The largest group: 67 consecutive ids, 0x7f010034 to 0x7f010076, at positions 0 to 66.
		 */
		public static final int[] attrSetN = { 0x7f010034, 0x7f010035,
				0x7f010036, 0x7f010037, 0x7f010038, 0x7f010039, 0x7f01003a,
				0x7f01003b, 0x7f01003c, 0x7f01003d, 0x7f01003e, 0x7f01003f,
				0x7f010040, 0x7f010041, 0x7f010042, 0x7f010043, 0x7f010044,
				0x7f010045, 0x7f010046, 0x7f010047, 0x7f010048, 0x7f010049,
				0x7f01004a, 0x7f01004b, 0x7f01004c, 0x7f01004d, 0x7f01004e,
				0x7f01004f, 0x7f010050, 0x7f010051, 0x7f010052, 0x7f010053,
				0x7f010054, 0x7f010055, 0x7f010056, 0x7f010057, 0x7f010058,
				0x7f010059, 0x7f01005a, 0x7f01005b, 0x7f01005c, 0x7f01005d,
				0x7f01005e, 0x7f01005f, 0x7f010060, 0x7f010061, 0x7f010062,
				0x7f010063, 0x7f010064, 0x7f010065, 0x7f010066, 0x7f010067,
				0x7f010068, 0x7f010069, 0x7f01006a, 0x7f01006b, 0x7f01006c,
				0x7f01006d, 0x7f01006e, 0x7f01006f, 0x7f010070, 0x7f010071,
				0x7f010072, 0x7f010073, 0x7f010074, 0x7f010075, 0x7f010076 };
		public static final int[] attrSetO = { 0x7f010077, 0x7f010078,
				0x7f010079, 0x7f01007a, 0x7f01007b, 0x7f01007c, 0x7f01007d,
				0x7f01007e, 0x7f01007f, 0x7f010080 };
		public static final int[] attrSetP = { 0x7f0100b9, 0x7f0100ba,
				0x7f0100bb, 0x7f0100bc, 0x7f0100bd };
		public static final int[] attrSetQ = { 0x7f0100a5 };
		public static final int[] attrSetR = { 0x7f0100a4 };
		public static final int[] attrSetS = { 0x7f010091, 0x7f010092,
				0x7f010093, 0x7f010094, 0x7f010095, 0x7f010096, 0x7f010097,
				0x7f010098 };
		/**
		 * Five ids, 0x7f010000 to 0x7f010004, the lowest in the class. The arrays are not declared
		 * in id order, so where an array sits in the class says nothing about the ids it holds.
		 */
		public static final int[] workbenchLayout = { 0x7f010000, 0x7f010001,
				0x7f010002, 0x7f010003, 0x7f010004 };
		public static final int[] attrSetU = { 0x7f0100ac, 0x7f0100ad,
				0x7f0100ae, 0x7f0100af, 0x7f0100b0, 0x7f0100b1, 0x7f0100b2,
				0x7f0100b3, 0x7f0100b4, 0x7f0100b5, 0x7f0100b6, 0x7f0100b7,
				0x7f0100b8 };
		/**
		 * Two ids, 0x7f01002c and 0x7f01002d, directly before the gap at 0x7f01002e and
		 * 0x7f01002f.
		 */
		public static final int[] lineFeedView = { 0x7f01002c, 0x7f01002d };
		public static final int[] attrSetW = { 0x7f010099, 0x7f01009a,
				0x7f01009b, 0x7f01009c };
		/**
		 * Twelve ids, 0x7f010005 to 0x7f010010, filling the run between workbenchLayout and
		 * attrSetL.
		 */
		public static final int[] attrSetX = { 0x7f010005, 0x7f010006,
				0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
				0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010 };
	}
}
