package vallanex.apnname.trial;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int background=0x7f050000;
        public static final int black=0x7f05000c;
        public static final int button_moved=0x7f050006;
        public static final int button_normal=0x7f050004;
        public static final int button_notify=0x7f050007;
        public static final int button_pressed=0x7f050005;
        public static final int cursor=0x7f050010;
        public static final int dialog=0x7f05000b;
        public static final int editbackgrd=0x7f05000f;
        public static final int editstroke=0x7f05000e;
        public static final int myred=0x7f05000d;
        public static final int text=0x7f050008;
        public static final int thisapp=0x7f050009;
        public static final int title_normal=0x7f050002;
        public static final int title_pressed=0x7f050003;
        public static final int transparent=0x7f050001;
        public static final int white=0x7f05000a;
    }
    public static final class dimen {
        public static final int heightButton=0x7f060006;
        public static final int heightColorButton=0x7f060010;
        public static final int heightCurrent=0x7f06000f;
        public static final int heightInter=0x7f060005;
        public static final int heightJoke=0x7f060011;
        public static final int heightTile=0x7f060004;
        public static final int imageBottom=0x7f06000d;
        public static final int large=0x7f060001;
        public static final int layoutBottom=0x7f06000e;
        public static final int medium=0x7f060002;
        public static final int paddingLeft=0x7f06000b;
        public static final int rainbow=0x7f060007;
        public static final int small=0x7f060003;
        public static final int space=0x7f060008;
        public static final int squareX=0x7f06000a;
        public static final int squareY=0x7f060009;
        public static final int title=0x7f060000;
        public static final int widgetIconSize=0x7f06000c;
    }
    public static final class drawable {
        public static final int btn_alias=0x7f020000;
        public static final int btn_back=0x7f020001;
        public static final int btn_button=0x7f020002;
        public static final int btn_button_normal=0x7f020003;
        public static final int btn_button_pressed=0x7f020004;
        public static final int btn_this=0x7f020005;
        public static final int btn_title=0x7f020006;
        public static final int btn_title_normal=0x7f020007;
        public static final int btn_title_pressed=0x7f020008;
        public static final int cursor=0x7f020009;
        public static final int ic_config=0x7f02000a;
        public static final int ic_notify_1=0x7f02000b;
        public static final int ic_notify_2=0x7f02000c;
        public static final int ic_notify_net=0x7f02000d;
        public static final int ic_widget=0x7f02000e;
    }
    public static final class id {
        public static final int btnCancel=0x7f09001b;
        public static final int btnOk=0x7f09001c;
        public static final int butBonus=0x7f090016;
        public static final int butBuy=0x7f090019;
        public static final int butRate=0x7f090014;
        public static final int butShare=0x7f090015;
        public static final int button1=0x7f09000b;
        public static final int button10=0x7f090011;
        public static final int button2=0x7f09000e;
        public static final int button20=0x7f090012;
        public static final int button3=0x7f090007;
        public static final int button30=0x7f090010;
        public static final int buttonSquare1=0x7f090008;
        public static final int buttonSquare2=0x7f090009;
        public static final int currentAlias=0x7f090004;
        public static final int currentAliasEdit=0x7f090005;
        public static final int currentApn=0x7f090006;
        public static final int ic_icon=0x7f09001e;
        public static final int joke1=0x7f09000c;
        public static final int joke2=0x7f09000f;
        public static final int layAbout=0x7f090017;
        public static final int layOpenApn=0x7f090003;
        public static final int layPointer=0x7f090002;
        public static final int layRainbow=0x7f090001;
        public static final int layThisApp=0x7f090013;
        public static final int layTitle=0x7f090000;
        public static final int layout1=0x7f09000a;
        public static final int layout2=0x7f09000d;
        public static final int message=0x7f09001a;
        public static final int strEmail=0x7f090018;
        public static final int widget_layout=0x7f09001d;
        public static final int widget_title=0x7f09001f;
    }
    public static final class layout {
        public static final int config=0x7f030000;
        public static final int dialog=0x7f030001;
        public static final int widget=0x7f030002;
    }
    public static final class string {
        public static final int appName=0x7f070000;
        public static final int appTitle=0x7f070001;
        public static final int butBack=0x7f070008;
        public static final int butBuy=0x7f070016;
        public static final int butNotify=0x7f070007;
        public static final int butQuit=0x7f070018;
        public static final int butRetry=0x7f070017;
        public static final int currentApn=0x7f070006;
        public static final int joke1=0x7f070009;
        public static final int joke2=0x7f07000a;
        public static final int licBuy=0x7f070014;
        public static final int licRetry=0x7f070015;
        public static final int licTitle=0x7f070013;
        public static final int strAbout=0x7f07001a;
        public static final int strBonusOff=0x7f07000f;
        public static final int strBonusOn=0x7f07000e;
        public static final int strBuy=0x7f070004;
        public static final int strEmail=0x7f070019;
        public static final int strExpired=0x7f070003;
        public static final int strFull=0x7f070005;
        public static final int strOpenNet=0x7f070010;
        public static final int strRate=0x7f07000c;
        public static final int strShare=0x7f07000d;
        public static final int strTouch=0x7f070002;
        public static final int toastLicenseIsValid=0x7f070012;
        public static final int toastNotificationAdded=0x7f07000b;
        public static final int toastValidatingLicense=0x7f070011;
    }
    public static final class style {
        public static final int About=0x7f080008;
        public static final int ButtonBack=0x7f080003;
        public static final int ButtonColor=0x7f080002;
        public static final int Column=0x7f080009;
        public static final int Dialog=0x7f080000;
        public static final int LayoutColor=0x7f080001;
        public static final int Line=0x7f08000a;
        public static final int RedLine=0x7f08000b;
        public static final int TextBuyApp=0x7f080005;
        public static final int TextDialog=0x7f080007;
        public static final int TextThisApp=0x7f080004;
        public static final int joke=0x7f080006;
    }
    public static final class xml {
        public static final int appwidget=0x7f040000;
    }
}
