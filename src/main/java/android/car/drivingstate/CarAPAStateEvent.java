package android.car.drivingstate;

public class CarAPAStateEvent {

    public final class CarAPARequestDisplayState {
        /**
         * Codes are hex and not contiguous: 0x0E, 0x0F and 0x2F are not defined. Do not use them
         * as array indexes.
         */
        public static final int  APA_DISPLAY_RQSTATE_NONE  =   0x00  ;	/*    None								*/
        public static final int  APA_DISPLAY_RQSTATE_SYSFAULT  =   0x01  ;	/*    Sys Fault							*/
        public static final int  APA_DISPLAY_RQSTATE_IGNOFF  =   0x02  ;	/*    Ignition Off						*/
        public static final int  APA_DISPLAY_RQSTATE_DOORISOPEN  =   0x03  ;	/*    Open doors							*/
        public static final int  APA_DISPLAY_RQSTATE_BELTNOTFASTEN  =   0x04  ;	/*    Safety Belt not Fasten 			*/
        public static final int  APA_DISPLAY_RQSTATE_INTERFERENCE  =   0x05  ;	/*    Obs around vehicle 				*/
        public static final int  APA_DISPLAY_RQSTATE_PEDALPRESSED  =   0x06  ;	/*    Driver wants to taking control 	*/
        public static final int  APA_DISPLAY_RQSTATE_SIGNALERROR  =   0x07  ;	/*    Sensor Fault						*/
        public static final int  APA_DISPLAY_RQSTATE_GRADIENT  =   0x08  ;	/*    Gradient in parking 				*/
        public static final int  APA_DISPLAY_RQSTATE_OBSTACLE  =   0x09  ;	/*    Obstacle in parking 				*/
        public static final int  APA_DISPLAY_RQSTATE_EPSINHIBIT  =   0x0A  ;		/* 	  EPS Inhibition					*/
        public static final int  APA_DISPLAY_RQSTATE_ESCINHIBIT  =   0x0B  ;		/* 	  ESC Inhibition					*/
        public static final int  APA_DISPLAY_RQSTATE_SCUINHIBIT  =   0x0C  ;		/* 	  SCU Inhibition					*/
        public static final int  APA_DISPLAY_RQSTATE_EMSINHIBIT  =   0x0D  ;		/* 	  EMS Inhibition					*/
        /**
         * The four search codes share one description and differ only by the PR, PL, VR and VL
         * suffix.
         */
        public static final int  APA_DISPLAY_RQSTATE_FIND_PRSLOT  =   0x10  ;		/*    Searching for parking slot		*/
        public static final int  APA_DISPLAY_RQSTATE_FIND_PLSLOT  =   0x11  ;		/*    Searching for parking slot		*/
        public static final int  APA_DISPLAY_RQSTATE_FIND_VRSLOT  =   0x12  ;		/*    Searching for parking slot		*/
        public static final int  APA_DISPLAY_RQSTATE_FIND_VLSLOT  =   0x13  ;		/*    Searching for parking slot		*/
        /**
         * OVERSPEED and TOOFAST carry the same description but are distinct codes, 0x14 and 0x15.
         */
        public static final int  APA_DISPLAY_RQSTATE_OVERSPEED  =   0x14  ;		/*    Vehicle is too fast in parking	*/
        public static final int  APA_DISPLAY_RQSTATE_TOOFAST  =   0x15  ;		/*    Vehicle is too fast in parking	*/
        public static final int  APA_DISPLAY_RQSTATE_GOAHEAD  =   0x16  ;		/*    Go ahead							*/
        public static final int  APA_DISPLAY_RQSTATE_PRSLOT_FOUND  =   0x17  ;		/*    Parking slot valid				*/
        public static final int  APA_DISPLAY_RQSTATE_PLSLOT_FOUND  =   0x18  ;		/*    Parking slot valid				*/
        public static final int  APA_DISPLAY_RQSTATE_VRSLOT_FOUND  =   0x19  ;		/*    Parking slot valid				*/
        public static final int  APA_DISPLAY_RQSTATE_VLSLOT_FOUND  =   0x1A  ;		/*    Parking slot valid				*/
        public static final int  APA_DISPLAY_RQSTATE_ACTIVATE_PARTIN  =   0x1B  ;		/*    APA activate in Parc In 			*/
        public static final int  APA_DISPLAY_RQSTATE_FIND_SLOT  =   0x1C  ;		/*    Searching for parking slot		*/
        public static final int  APA_DISPLAY_RQSTATE_SELECT_MODEL  =   0x1D  ;		/*    Please select parking space		*/
        public static final int  APA_DISPLAY_RQSTATE_SELECT_DIRECTION  =   0x1E  ;		/*    Please select parking direction	*/
        public static final int  APA_DISPLAY_RQSTATE_SLOT_FOUND  =   0x1F  ;		/*    Parking slot valid				*/
        public static final int  APA_DISPLAY_RQSTATE_CANCEL  =   0x20  ;		/*    APA cancel						*/
        public static final int  APA_DISPLAY_RQSTATE_TIMEOUT  =   0x21  ;		/*    Parking time out					*/
        public static final int  APA_DISPLAY_RQSTATE_CLOSE_DOOR  =   0x22  ;		/*    Close Door						*/
        public static final int  APA_DISPLAY_RQSTATE_FASTEN_BELY  =   0x23  ;		/*    Fasten Belt						*/
        public static final int  APA_DISPLAY_RQSTATE_RELEASE_PEDAL  =   0x24  ;		/*    Release brake Pedal				*/
        /**
         * In each left and right pair the right code is one below the left. For example, OPR is
         * 0x25 and OPL is 0x26, and the same holds for OV and HV.
         */
        public static final int  APA_DISPLAY_RQSTATE_ACTIVATE_OPL  =   0x26  ;		/*    APA activate in p1 parking slot	*/
        public static final int  APA_DISPLAY_RQSTATE_ACTIVATE_OPR  =   0x25  ;		/*    APA activate in p2 parking slot	*/
        public static final int  APA_DISPLAY_RQSTATE_ACTIVATE_OVL  =   0x28  ;		/*    APA activate in V1 parking slot	*/
        public static final int  APA_DISPLAY_RQSTATE_ACTIVATE_OVR  =   0x27  ;		/*    APA activate in V2 parking slot	*/
        public static final int  APA_DISPLAY_RQSTATE_ACTIVATE_HVL  =   0x2A  ;		/*    APA activate in V3 parking slot	*/
        public static final int  APA_DISPLAY_RQSTATE_ACTIVATE_HVR  =   0x29  ;		/*    APA activate in V4 parking slot	*/
        public static final int  APA_DISPLAY_RQSTATE_SELECT_PARKDIR  =   0x2B  ;		/*    Select Parking direction			*/
        /**
         * Lies between SELECT_PARKDIR at 0x2B and SLOTTOOSMALL at 0x2D.
         */
        public static final int  APA_DISPLAY_RQSTATE_GEARRELEASE_STEERING  =   0x2C  ;
        public static final int  APA_DISPLAY_RQSTATE_SLOTTOOSMALL  =   0x2D  ;		/*    Parking slot too small			*/
        /**
         * Declaration order is not numeric order. ONGOING_L is 0x30, FINISHED 0x31, RESUME 0x32,
         * RELEASE_PEDAL_WATCH 0x33 and ONGOING_R 0x34.
         */
        public static final int  APA_DISPLAY_RQSTATE_ONGOING_L  =   0x30  ; /*    Searching L slot*/
        public static final int  APA_DISPLAY_RQSTATE_ONGOING_R  =   0x34  ;	  /*    Searching R slot*/
        public static final int  APA_DISPLAY_RQSTATE_RELEASE_PEDAL_WATCH = 0x33; //TIME DELAY
        public static final int  APA_DISPLAY_RQSTATE_FINISHED = 0x31;
        public static final int  APA_DISPLAY_RQSTATE_RESUME = 0x32;

    }

	  public final class CarAPAState {   
        /**
         * Values start at 1, so 0 is not an APA state.
         */
        public static final int APA_STATE_ON   = 1;      /* APA激活状态 */
        public static final int APA_STATE_OFF   = 2;      /* APA状态关闭状态 */
        public static final int APA_STATE_FAILED   = 3;      /* APA激活失败状态 */

    }
    
	  public final class CarObstacleState {   
        /**
         * 0 means no obstacle, so a default of 0 reads as clear.
         */
        public static final int OBSTACLE_NO_DETECTED   = 0;  /* 车位无障碍识别 */
        public static final int OBSTACLE_DETECTED   = 1;      /* 车位有障碍识别 */

    }
    
    public final class CarPDCModel {   
        /**
         * BSS_PSS is 3, which equals BSS | PSS (1 | 2). OFF is 0.
         */
        public static final int PDC_STATE_PASOFF   = 0;    /* PAS模式OFF状态 */
        public static final int PDC_STATE_BSS   = 1;       /* PAS模式BSS状态   */
        public static final int PDC_STATE_PSS   = 2;       /* PAS模式PSS状态   */
        public static final int PDC_STATE_BSS_PSS   = 3;   /* PAS模式BSS&PSS状态 */

    }

    public final class CarPDCSwitch { 
        /**
         * Values run from 1 to 3, and 0 is not defined.
         */
        public static final int PDC_SWITCH_CLOSE   = 1;    /* PDC开关处于关闭状态 */
        public static final int PDC_SWITCH_OPEN   = 2;    /* PDC开关处于打开状态   */
        public static final int PDC_SWITCH_ERROR   = 3;   /* PDC开关处于错误状态 */
    }

    /**
     * Reuses the PDC_SWITCH_ prefix with other meanings. LEFT equals
     * CarPDCSwitch.PDC_SWITCH_CLOSE, both 1, so qualify it with the class name.
     */
    public final class CarParkingSwitch { 
        public static final int PDC_SWITCH_LEFT   = 1;    /* 车位在左 */
        public static final int PDC_SWITCH_RIGHT   = 2;   /* 车位在右 */
    }    

    public final class CarBSSLevel{
        /**
         * Only 1 to 3 form a chime level scale. 4 and 5 are BSD warning levels, so a larger value
         * does not mean a higher chime level.
         */
        public static final int BSS_CHIME_NO_WARNING   = 0;    /* 盲区无报警 */
        public static final int BSS_CHIME_LEVEL_1   = 1;    /* 盲区报警等级1 */
        public static final int BSS_CHIME_LEVEL_2   = 2;    /* 盲区报警等级2 */
        public static final int BSS_CHIME_LEVEL_3   = 3;    /* 盲区报警等级3 */
        public static final int BSS_BSD_WARNING_LEVEL_1 = 4;   /* 盲区BSD报警等级1 */
        public static final int BSS_BSD_WARNING_LEVEL_2 = 5;   /* 盲区BSD报警等级2 */
     }

    public final class CarPSSLevel{
        /**
         * 4 and 5 are self-check results, not higher warning levels.
         */
        public static final int PSS_CHIME_NO_WARNING 		  =0;			/* PSS无报警 */
        public static final int PSS_CHIME_LEVEL_1         = 1;    				/* PSS报警等级1 */
        public static final int PSS_CHIME_LEVEL_2         = 2;    				/* PSS报警等级2 */
        public static final int PSS_CHIME_LEVEL_3         = 3;    				/* PSS报警等级3 */
        public static final int PSS_CHIME_CHECK_NORMAL_WARNING   = 4;    				/* PSS自检正常报警 */
        public static final int PSS_CHIME_CHECK_FAULT_WARNING    = 5;    				/* PSS自检失败报警 */
     }

     public final class CarAPAParkDirAndType{
        /**
         * 1–4 mean horizontal left, 5–8 horizontal right and 9–12 horizontal on both sides. Within
         * each group, add 0 for no vertical, 1 for vertical left, 2 for vertical right and 3 for
         * both. For example, 7 is 5 plus 2, horizontal and vertical on the right. Vertical only is
         * 13 plus 0 for left, 1 for right and 2 for both.
         */
        public static final int APA_PARK_INVALID 			  =0;			/* APA invalid */
        public static final int APA_PARK_HLEFT        	  = 1; 		/* APA 1.Horizontal space on the left side */
        public static final int APA_PARK_HLEFT_VLEFT      = 2; 		/* APA 2.Horizontal and vertical space on the left side */ 
        public static final int APA_PARK_HLEFT_VRIGHT     = 3; 		/* APA 3.Horizontal space on the left and vertical space on the right side */
        public static final int APA_PARK_HLEFT_VLEFTRIGHT = 4; 		/* APA 4.Horizontal space on the left side, vertical space on the left and right side */
        public static final int APA_PARK_HRIGHT           = 5; 		/* APA 5.Horizontal space on the right side */
        public static final int APA_PARK_HRIGHT_VLEFT     = 6; 		/* APA 6.Horizontal space on the right side and vertical space on the left side */
        public static final int APA_PARK_HRIGHT_VRIGHT    = 7; 		/* APA 7.Horizontal and vertical space on the right side */
        public static final int APA_PARK_HRIGHT_VLEFTRIGHT= 8; 		/* APA 8.Horizontal space on the right side, vertical space on the left and right side */
        public static final int APA_PARK_HLEFTRIGHT       = 9; 		/* APA 9.Horizontal space on the left and right side */
        public static final int APA_PARK_HLEFTRIGHT_VLEFT = 10; 	/* APA 10.Horizontal space on the left and right side, vertical space on the left side */
        public static final int APA_PARK_HLEFTRIGHT_VRIGHT= 11; 	/* APA 11.Horizontal space on the left and right side, vertical space on the right side */
        public static final int APA_PARK_HLEFTRIGHT_VLEFTRIGHT= 12; /* APA 12.Horizontal space on the left and right side, vertical space on the left and right side */
        public static final int APA_PARK_VLEFT    		   	  = 13; 	/* APA 13.Vertical space on the left side */
        public static final int APA_PARK_VRIGHT            = 14; 	/* APA 14.Vertical space on the right side */
        public static final int APA_PARK_VLEFTRIGHT        = 15; 	/* APA 15.Vertical space on the left and right side */
     }

     public final class CarAPAModel{   
        /**
         * Values start at 1, so 0 is not a parking model.
         */
        public static final int APA_MODEL_VERTICAL   = 1;     /* 泊车入库方式 垂直入库 */
        public static final int APA_MODEL_HORIZONTAL  = 2;    /* 泊车入库方式 水平入库 */

    }

     public final class CarAPASwitch{   
                /**
                 * Close is 1, park in is 2 and park out is 3.
                 */
                public static final int APA_SWITCH_STATE_CLOSE   = 1;     /* 开关处于关闭状态 */
                public static final int APA_SWITCH_STATE_IN  = 2;    /* 开关处于打开入库状态 */
                public static final int APA_SWITCH_STATE_OUT  = 3;    /* 开关处于打开出库状态 */



     }
};
