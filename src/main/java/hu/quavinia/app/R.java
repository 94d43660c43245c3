package hu.quavinia.app;

public final class R {
   private R() {}

   public static final class array {
      private array() {}

      public static final int folderValues = 0x7f030000;
      public static final int progressValues = 0x7f030001;
      public static final int repeatValues = 0x7f030002;
   }

   public static final class attr {
      private attr() {}

      public static final int appWidgetInnerRadius = 0x7f04003a;
      public static final int appWidgetPadding = 0x7f04003b;
      public static final int appWidgetRadius = 0x7f04003c;
   }

   public static final class bool {
      private bool() {}

      public static final int portrait_only = 0x7f050003;
   }

   public static final class color {
      private color() {}

      public static final int black = 0x7f060021;
      public static final int quavinia_common_task = 0x7f060069;
      public static final int quavinia_gray = 0x7f06006a;
      public static final int quavinia_gray_dark = 0x7f06006b;
      public static final int quavinia_gray_light = 0x7f06006c;
      public static final int quavinia_gray_ultra_dark = 0x7f06006d;
      public static final int quavinia_gray_ultra_light = 0x7f06006e;
      public static final int quavinia_orange = 0x7f06006f;
      public static final int quavinia_orange_dark = 0x7f060070;
      public static final int quavinia_orange_light = 0x7f060071;
      public static final int quavinia_orange_ultra_light = 0x7f060072;
      public static final int light_blue_200 = 0x7f060073;
      public static final int light_blue_50 = 0x7f060074;
      public static final int light_blue_600 = 0x7f060075;
      public static final int light_blue_900 = 0x7f060076;
      public static final int purple_200 = 0x7f06028a;
      public static final int purple_500 = 0x7f06028b;
      public static final int purple_700 = 0x7f06028c;
      public static final int teal_200 = 0x7f060299;
      public static final int teal_700 = 0x7f06029a;
      public static final int white = 0x7f06029d;
   }

   public static final class dimen {
      private dimen() {}

      public static final int fab_margin = 0x7f070090;
      public static final int widget_margin = 0x7f0702c8;
   }

   public static final class drawable {
      private drawable() {}

      public static final int app_widget_background = 0x7f080078;
      public static final int app_widget_inner_view_background = 0x7f080079;
      public static final int border = 0x7f08007c;
      public static final int ic_app_logo_white = 0x7f08009f;
      public static final int ic_attachment = 0x7f0800a1;
      public static final int ic_baseline_add_24 = 0x7f0800a2;
      public static final int ic_baseline_clear_24 = 0x7f0800a3;
      public static final int ic_button_add = 0x7f0800a4;
      public static final int ic_button_clone = 0x7f0800a5;
      public static final int ic_button_delete_red = 0x7f0800a6;
      public static final int ic_button_delete_white = 0x7f0800a7;
      public static final int ic_button_done = 0x7f0800a8;
      public static final int ic_button_edit = 0x7f0800a9;
      public static final int ic_button_menu = 0x7f0800aa;
      public static final int ic_button_reload = 0x7f0800ab;
      public static final int ic_button_save = 0x7f0800ac;
      public static final int ic_button_share = 0x7f0800ad;
      public static final int ic_checkbox_check = 0x7f0800ae;
      public static final int ic_checkbox_repeat = 0x7f0800af;
      public static final int ic_checkbox_repeat_widget = 0x7f0800b0;
      public static final int ic_checkbox_uncheck = 0x7f0800b1;
      public static final int ic_checkbox_uncheck_100 = 0x7f0800b2;
      public static final int ic_checkbox_uncheck_widget = 0x7f0800b3;
      public static final int ic_checkbox_user = 0x7f0800b4;
      public static final int ic_checkbox_user_widget = 0x7f0800b5;
      public static final int ic_common = 0x7f0800b8;
      public static final int ic_comp_project = 0x7f0800b9;
      public static final int ic_delegateforeign = 0x7f0800ba;
      public static final int ic_delegateown = 0x7f0800bb;
      public static final int ic_delete = 0x7f0800bc;
      public static final int ic_dropbox = 0x7f0800bd;
      public static final int ic_edit = 0x7f0800be;
      public static final int ic_edit_2 = 0x7f0800bf;
      public static final int ic_favorite = 0x7f0800c0;
      public static final int ic_favorite_off = 0x7f0800c1;
      public static final int ic_fcm = 0x7f0800c2;
      public static final int ic_file = 0x7f0800c3;
      public static final int ic_folder = 0x7f0800c4;
      public static final int ic_folder_open = 0x7f0800c5;
      public static final int ic_gdrive = 0x7f0800c6;
      public static final int ic_inbox = 0x7f0800c7;
      public static final int ic_launcher_background = 0x7f0800c9;
      public static final int ic_launcher_foreground = 0x7f0800ca;
      public static final int ic_link = 0x7f0800cb;
      public static final int ic_morningplan = 0x7f0800cf;
      public static final int ic_navigation_back = 0x7f0800d4;
      public static final int ic_next = 0x7f0800d5;
      public static final int ic_note = 0x7f0800d6;
      public static final int ic_notification = 0x7f0800d7;
      public static final int ic_notification_w = 0x7f0800d8;
      public static final int ic_onedrive = 0x7f0800d9;
      public static final int ic_pencil = 0x7f0800da;
      public static final int ic_project = 0x7f0800db;
      public static final int ic_project_member = 0x7f0800dc;
      public static final int ic_project_member_admin = 0x7f0800dd;
      public static final int ic_project_sub = 0x7f0800de;
      public static final int ic_refuse = 0x7f0800df;
      public static final int ic_reply_orange = 0x7f0800e0;
      public static final int ic_scheduled = 0x7f0800e1;
      public static final int ic_search = 0x7f0800e2;
      public static final int ic_sometime = 0x7f0800e4;
      public static final int ic_subscr_add = 0x7f0800e5;
      public static final int ic_taskfolder = 0x7f0800e6;
      public static final int ic_today = 0x7f0800e7;
      public static final int ic_worklog = 0x7f0800e8;
      public static final int list_header_bg = 0x7f0800e9;
      public static final int logo_40 = 0x7f0800ea;
      public static final int task_list_color = 0x7f080132;
      public static final int task_progress_level = 0x7f080133;
      public static final int task_progress_shape = 0x7f080134;
      public static final int task_progress_wrapper = 0x7f080135;
      public static final int task_selector = 0x7f080136;
      public static final int widget_header_bg = 0x7f08013a;
      public static final int widget_preview = 0x7f08013b;
   }

   public static final class id {
      private id() {}

      public static final int accountDeleteFragment = 0x7f090030;
      public static final int action_informationEditFragment_to_projectSelectorFragment = 0x7f090040;
      public static final int action_loginFragment_to_passwordResetFragment = 0x7f090041;
      public static final int action_loginFragment_to_registrationFragment = 0x7f090042;
      public static final int action_mainFragmentContainer_to_informationEditFragment = 0x7f090043;
      public static final int action_mainFragmentContainer_to_loginFragment = 0x7f090044;
      public static final int action_mainFragmentContainer_to_noteListFragment = 0x7f090045;
      public static final int action_mainFragmentContainer_to_notificationListFragment = 0x7f090046;
      public static final int action_mainFragmentContainer_to_partnerListFragment = 0x7f090047;
      public static final int action_mainFragmentContainer_to_projectEditFragment = 0x7f090048;
      public static final int action_mainFragmentContainer_to_registrationFragment = 0x7f090049;
      public static final int action_mainFragmentContainer_to_searchFragment = 0x7f09004a;
      public static final int action_mainFragmentContainer_to_settingsFragment = 0x7f09004b;
      public static final int action_mainFragmentContainer_to_taskEditFragment = 0x7f09004c;
      public static final int action_mainFragmentContainer_to_workLogListFragment = 0x7f09004d;
      public static final int action_noteListFragment_to_noteDetailFragment = 0x7f090053;
      public static final int action_partnerListFragment_to_partnerChatFragment = 0x7f090054;
      public static final int action_searchFragment_to_informationEditFragment = 0x7f090055;
      public static final int action_searchFragment_to_taskEditFragment = 0x7f090056;
      public static final int action_settingsFragment_to_accountDeleteFragment = 0x7f090057;
      public static final int action_taskEditFragment_to_projectSelectorFragment = 0x7f090058;
      public static final int buAccountDelete = 0x7f09007b;
      public static final int buDatePickerCancel = 0x7f09007c;
      public static final int buDatePickerFinished = 0x7f09007d;
      public static final int buDatePickerOk = 0x7f09007e;
      public static final int buForgotPassword = 0x7f09007f;
      public static final int buLogin = 0x7f090080;
      public static final int buNewCompanyProject = 0x7f090081;
      public static final int buNewProject = 0x7f090082;
      public static final int buRegister = 0x7f090083;
      public static final int buResetPassword = 0x7f090084;
      public static final int buSignUp = 0x7f090085;
      public static final int buTerms = 0x7f090086;
      public static final int buWorkLogCancel = 0x7f090087;
      public static final int buWorkLogList = 0x7f090088;
      public static final int buWorkLogOK = 0x7f090089;
      public static final int cbFinished = 0x7f090090;
      public static final int cvChat = 0x7f0900b3;
      public static final int cvComment = 0x7f0900b4;
      public static final int cvDate = 0x7f0900b5;
      public static final int cvProjectSelector = 0x7f0900b6;
      public static final int dataFragmentContainer = 0x7f0900b8;
      public static final int drawer_layout = 0x7f0900d5;
      public static final int edAlertDateTime = 0x7f0900db;
      public static final int edAlertInput = 0x7f0900dc;
      public static final int edAlertInputMultiLine = 0x7f0900dd;
      public static final int edConfirmationCode = 0x7f0900de;
      public static final int edDueDate = 0x7f0900df;
      public static final int edDueTime = 0x7f0900e0;
      public static final int edEndDate = 0x7f0900e1;
      public static final int edEndTime = 0x7f0900e2;
      public static final int edFirstName = 0x7f0900e3;
      public static final int edFolder = 0x7f0900e4;
      public static final int edInformationName = 0x7f0900e5;
      public static final int edInformationProject = 0x7f0900e6;
      public static final int edLastName = 0x7f0900e7;
      public static final int edLogin = 0x7f0900e8;
      public static final int edOneTimeCode = 0x7f0900e9;
      public static final int edPartner = 0x7f0900ea;
      public static final int edPassword = 0x7f0900eb;
      public static final int edPasswordSetLogin = 0x7f0900ec;
      public static final int edPasswordSetPassword = 0x7f0900ed;
      public static final int edPasswordSetPassword2 = 0x7f0900ee;
      public static final int edProject = 0x7f0900ef;
      public static final int edProjectEnd = 0x7f0900f0;
      public static final int edProjectName = 0x7f0900f1;
      public static final int edProjectStart = 0x7f0900f2;
      public static final int edRegisterEmail = 0x7f0900f3;
      public static final int edRegisterPassword = 0x7f0900f4;
      public static final int edRepeat = 0x7f0900f5;
      public static final int edSearchText = 0x7f0900f6;
      public static final int edTaskName = 0x7f0900f7;
      public static final int edWorkComment = 0x7f0900f8;
      public static final int edWorkLogEndDate = 0x7f0900f9;
      public static final int edWorkLogEndTime = 0x7f0900fa;
      public static final int edWorkLogStartDate = 0x7f0900fb;
      public static final int edWorkLogStartTime = 0x7f0900fc;
      public static final int edWorkLogTime = 0x7f0900fd;
      public static final int edWorkTime = 0x7f0900fe;
      public static final int editFragmentContainer = 0x7f0900ff;
      public static final int faAddAttachment = 0x7f09010b;
      public static final int faAddChatMessage = 0x7f09010c;
      public static final int faAddComment = 0x7f09010d;
      public static final int fabAddMember = 0x7f09010e;
      public static final int fabAddNote = 0x7f09010f;
      public static final int fabAddPartner = 0x7f090110;
      public static final int fabAddSubTask = 0x7f090111;
      public static final int fabAddTaskOrInfo = 0x7f090112;
      public static final int fabAddWorkLog = 0x7f090113;
      public static final int folderIcon = 0x7f090121;
      public static final int folderTitle = 0x7f090122;
      public static final int fragmentContainerView = 0x7f090124;
      public static final int frameLayout = 0x7f090126;
      public static final int frameLayout2 = 0x7f090127;
      public static final int frameLayout3 = 0x7f090128;
      public static final int ibAddWorkLog = 0x7f090139;
      public static final int ibAttachmentDelete = 0x7f09013a;
      public static final int ibChatDelete = 0x7f09013b;
      public static final int ibChatEdit = 0x7f09013c;
      public static final int ibCommentAnswer = 0x7f09013d;
      public static final int ibCommentEdit = 0x7f09013e;
      public static final int ibCompanyTreeBack = 0x7f09013f;
      public static final int ibFinished = 0x7f090140;
      public static final int ibInformationDelete = 0x7f090141;
      public static final int ibInformationDescriptionEdit = 0x7f090142;
      public static final int ibMemberAdmin = 0x7f090143;
      public static final int ibMemberDelete = 0x7f090144;
      public static final int ibNoteDelete = 0x7f090145;
      public static final int ibNotificationDelete = 0x7f090146;
      public static final int ibPartnerDelete = 0x7f090147;
      public static final int ibPartnerIsFavorite = 0x7f090148;
      public static final int ibPartnerToColleague = 0x7f090149;
      public static final int ibProjectChildren = 0x7f09014a;
      public static final int ibProjectDescriptionEdit = 0x7f09014b;
      public static final int ibProjectSelectOnDialog = 0x7f09014c;
      public static final int ibProjectSelectorBack = 0x7f09014d;
      public static final int ibProjectTreeBack = 0x7f09014e;
      public static final int ibSearch = 0x7f09014f;
      public static final int ibSeparatorTaskDelete = 0x7f090150;
      public static final int ibSubTaskDelete = 0x7f090151;
      public static final int ibSubTaskEdit = 0x7f090152;
      public static final int ibSubTaskFinished = 0x7f090153;
      public static final int ibTaskDelete = 0x7f090154;
      public static final int ibTaskDescriptionEdit = 0x7f090155;
      public static final int ibWidgetAdd = 0x7f090156;
      public static final int ibWidgetRefresh = 0x7f090157;
      public static final int ibWorkLogDelete = 0x7f090158;
      public static final int ibWorkLogEdit = 0x7f090159;
      public static final int informationDataScrollView = 0x7f090165;
      public static final int informationEditFragment = 0x7f090166;
      public static final int informationEditPager = 0x7f090167;
      public static final int informationEditTabLayout = 0x7f090168;
      public static final int informationFrameLayout = 0x7f090169;
      public static final int information_save = 0x7f09016a;
      public static final int itemCount = 0x7f09016e;
      public static final int ivAttachment = 0x7f09016f;
      public static final int ivWidgetTaskIcon = 0x7f090170;
      public static final int leftMenuPager = 0x7f090177;
      public static final int leftMenuTabs = 0x7f090178;
      public static final int linearLayout2 = 0x7f09017f;
      public static final int linearLayout3 = 0x7f090180;
      public static final int listContainer = 0x7f090181;
      public static final int listFragmentContainer = 0x7f090182;
      public static final int ljAcceptContainer = 0x7f090185;
      public static final int ljAccountDelete = 0x7f090186;
      public static final int ljAttachmentButtons = 0x7f090187;
      public static final int ljAttachmentContent = 0x7f090188;
      public static final int ljHideDelegatedTasks = 0x7f090189;
      public static final int ljInformationContent = 0x7f09018a;
      public static final int ljMemberButtons = 0x7f09018b;
      public static final int ljMemberContent = 0x7f09018c;
      public static final int ljNoteButtons = 0x7f09018d;
      public static final int ljNoteContent = 0x7f09018e;
      public static final int ljPartnerButtons = 0x7f09018f;
      public static final int ljPartnerContent = 0x7f090190;
      public static final int ljProgressWrapper = 0x7f090191;
      public static final int ljSelectors = 0x7f090192;
      public static final int ljSeparatorContent = 0x7f090193;
      public static final int ljSeparatorTaskButtons = 0x7f090194;
      public static final int ljShowFinishedTasksAtEnd = 0x7f090195;
      public static final int ljSubTaskButtons = 0x7f090196;
      public static final int ljSubTaskContent = 0x7f090197;
      public static final int ljTaskButtons = 0x7f090198;
      public static final int ljTaskContent = 0x7f090199;
      public static final int ljWidgetHeader = 0x7f09019a;
      public static final int ljWidgetItemContainer = 0x7f09019b;
      public static final int ljWorkLogButtons = 0x7f09019c;
      public static final int ljWorkLogContent = 0x7f09019d;
      public static final int ljWorkLogEnd = 0x7f09019e;
      public static final int ljWorkLogStart = 0x7f09019f;
      public static final int loginFragment = 0x7f0901a1;
      public static final int lvWidgetTodayTasks = 0x7f0901a3;
      public static final int mainFragmentContainer = 0x7f0901a5;
      public static final int main_archive = 0x7f0901a6;
      public static final int main_notes = 0x7f0901a7;
      public static final int main_notifications = 0x7f0901a8;
      public static final int main_notifications_icon = 0x7f0901a9;
      public static final int main_partners = 0x7f0901aa;
      public static final int main_search = 0x7f0901ab;
      public static final int main_settings = 0x7f0901ac;
      public static final int main_signUp = 0x7f0901ad;
      public static final int main_singIn = 0x7f0901ae;
      public static final int navHostFragment = 0x7f0901eb;
      public static final int nav_graph = 0x7f0901ed;
      public static final int noteDetailFragment = 0x7f0901fe;
      public static final int noteListFragment = 0x7f0901ff;
      public static final int note_edit = 0x7f090200;
      public static final int note_to_information = 0x7f090201;
      public static final int note_to_task = 0x7f090202;
      public static final int notificationListFragment = 0x7f090203;
      public static final int notifications_delete = 0x7f090207;
      public static final int partnerChatFragment = 0x7f090214;
      public static final int partnerListFragment = 0x7f090215;
      public static final int partner_chat_reload = 0x7f090216;
      public static final int passwordResetFragment = 0x7f090217;
      public static final int projectEditDetailPager = 0x7f090223;
      public static final int projectEditDetailTabLayout = 0x7f090224;
      public static final int projectEditFragment = 0x7f090225;
      public static final int projectEditPager = 0x7f090226;
      public static final int projectEditTabLayout = 0x7f090227;
      public static final int projectSelectorFragment = 0x7f090228;
      public static final int projectSelectorPager = 0x7f090229;
      public static final int projectSelectorTabs = 0x7f09022a;
      public static final int project_save = 0x7f09022b;
      public static final int project_select = 0x7f09022c;
      public static final int registrationFragment = 0x7f090230;
      public static final int rvAttachments = 0x7f090239;
      public static final int rvComments = 0x7f09023a;
      public static final int rvCompanyTree = 0x7f09023b;
      public static final int rvFolders = 0x7f09023c;
      public static final int rvMembers = 0x7f09023d;
      public static final int rvNotes = 0x7f09023e;
      public static final int rvNotifications = 0x7f09023f;
      public static final int rvPartnerChat = 0x7f090240;
      public static final int rvPartners = 0x7f090241;
      public static final int rvProjectSelectorTree = 0x7f090242;
      public static final int rvProjectTree = 0x7f090243;
      public static final int rvSearchResults = 0x7f090244;
      public static final int rvSubTask = 0x7f090245;
      public static final int rvTask = 0x7f090246;
      public static final int rvWorkLogs = 0x7f090247;
      public static final int scrollView2 = 0x7f090251;
      public static final int searchFragment = 0x7f090253;
      public static final int settingsFragment = 0x7f09026f;
      public static final int spProgress = 0x7f090281;
      public static final int swAcceptTOS = 0x7f09029a;
      public static final int swGoogleCalendar = 0x7f09029b;
      public static final int swHideDelegatedTasks = 0x7f09029c;
      public static final int swShowFinishedTasksAtEnd = 0x7f09029d;
      public static final int swrSubTask = 0x7f09029e;
      public static final int swrTask = 0x7f09029f;
      public static final int tabFolders = 0x7f0902a0;
      public static final int tabSelectors = 0x7f0902a2;
      public static final int taskEditFragment = 0x7f0902b0;
      public static final int taskEditPager = 0x7f0902b1;
      public static final int taskEditTabLayout = 0x7f0902b2;
      public static final int task_changeOwner = 0x7f0902b3;
      public static final int task_duplicate = 0x7f0902b4;
      public static final int task_menu = 0x7f0902b5;
      public static final int task_refuseAssignment = 0x7f0902b6;
      public static final int task_save = 0x7f0902b7;
      public static final int toolbar = 0x7f0902cd;
      public static final int toolbar_title = 0x7f0902ce;
      public static final int tvAccountDelete = 0x7f0902da;
      public static final int tvAttachment = 0x7f0902db;
      public static final int tvChatDate = 0x7f0902dc;
      public static final int tvChatMessage = 0x7f0902dd;
      public static final int tvComment = 0x7f0902de;
      public static final int tvCommentSender = 0x7f0902df;
      public static final int tvCompanyTreeParent = 0x7f0902e0;
      public static final int tvDate = 0x7f0902e1;
      public static final int tvDescription = 0x7f0902e2;
      public static final int tvInformationDescription = 0x7f0902e3;
      public static final int tvInformationName = 0x7f0902e4;
      public static final int tvMemberTitle = 0x7f0902e5;
      public static final int tvNote = 0x7f0902e6;
      public static final int tvNoteTitle = 0x7f0902e7;
      public static final int tvNotificationDate = 0x7f0902e8;
      public static final int tvNotificationText = 0x7f0902e9;
      public static final int tvNotificationUser = 0x7f0902ea;
      public static final int tvPartnerName = 0x7f0902eb;
      public static final int tvPartnerTitle = 0x7f0902ec;
      public static final int tvProjectDescription = 0x7f0902ed;
      public static final int tvProjectName = 0x7f0902ee;
      public static final int tvProjectSelectorParent = 0x7f0902ef;
      public static final int tvProjectTreeParent = 0x7f0902f0;
      public static final int tvSeparatorName = 0x7f0902f1;
      public static final int tvSettingsVersion = 0x7f0902f2;
      public static final int tvSubTask = 0x7f0902f3;
      public static final int tvTaskListHeader = 0x7f0902f4;
      public static final int tvTaskName = 0x7f0902f5;
      public static final int tvTreeProjectName = 0x7f0902f6;
      public static final int tvWidgetEmpty = 0x7f0902f7;
      public static final int tvWidgetTaskName = 0x7f0902f8;
      public static final int tvWorkLogComment = 0x7f0902f9;
      public static final int tvWorkLogInterval = 0x7f0902fa;
      public static final int tvWorkLogLabel = 0x7f0902fb;
      public static final int tvWorkLogMinutes = 0x7f0902fc;
      public static final int tvWorkLogUser = 0x7f0902fd;
      public static final int viProgress = 0x7f090304;
      public static final int workLogListFragment = 0x7f090312;
   }

   public static final class layout {
      private layout() {}

      public static final int activity_main = 0x7f0c001c;
      public static final int alert_multiline_textedit = 0x7f0c001d;
      public static final int alert_textedit = 0x7f0c001e;
      public static final int alert_worklog_common = 0x7f0c001f;
      public static final int fragment_account_delete = 0x7f0c0030;
      public static final int fragment_attachment_list = 0x7f0c0031;
      public static final int fragment_comments = 0x7f0c0032;
      public static final int fragment_company_projects = 0x7f0c0033;
      public static final int fragment_date_picker = 0x7f0c0034;
      public static final int fragment_folders = 0x7f0c0035;
      public static final int fragment_information_data = 0x7f0c0036;
      public static final int fragment_information_edit = 0x7f0c0037;
      public static final int fragment_left_navigation = 0x7f0c0038;
      public static final int fragment_login = 0x7f0c0039;
      public static final int fragment_main = 0x7f0c003a;
      public static final int fragment_main_container = 0x7f0c003b;
      public static final int fragment_note_detail = 0x7f0c003c;
      public static final int fragment_note_list = 0x7f0c003d;
      public static final int fragment_notification_list = 0x7f0c003e;
      public static final int fragment_partner_chat = 0x7f0c003f;
      public static final int fragment_partner_list = 0x7f0c0040;
      public static final int fragment_password_reset = 0x7f0c0041;
      public static final int fragment_project_data = 0x7f0c0042;
      public static final int fragment_project_edit = 0x7f0c0043;
      public static final int fragment_project_members = 0x7f0c0044;
      public static final int fragment_project_selector = 0x7f0c0045;
      public static final int fragment_project_selector_dialog = 0x7f0c0046;
      public static final int fragment_project_selector_project_list = 0x7f0c0047;
      public static final int fragment_projects = 0x7f0c0048;
      public static final int fragment_registration = 0x7f0c0049;
      public static final int fragment_search = 0x7f0c004a;
      public static final int fragment_settings = 0x7f0c004b;
      public static final int fragment_sub_task_list = 0x7f0c004c;
      public static final int fragment_task_data = 0x7f0c004d;
      public static final int fragment_task_edit = 0x7f0c004e;
      public static final int fragment_worklog = 0x7f0c004f;
      public static final int fragment_worklog_list = 0x7f0c0050;
      public static final int list_item = 0x7f0c0051;
      public static final int row_attachment = 0x7f0c0094;
      public static final int row_chat = 0x7f0c0095;
      public static final int row_comment = 0x7f0c0096;
      public static final int row_folder = 0x7f0c0097;
      public static final int row_header = 0x7f0c0098;
      public static final int row_information = 0x7f0c0099;
      public static final int row_member = 0x7f0c009a;
      public static final int row_note = 0x7f0c009b;
      public static final int row_notification = 0x7f0c009c;
      public static final int row_partner = 0x7f0c009d;
      public static final int row_project = 0x7f0c009e;
      public static final int row_subtask = 0x7f0c009f;
      public static final int row_task = 0x7f0c00a0;
      public static final int row_task_separator = 0x7f0c00a1;
      public static final int row_worklog = 0x7f0c00a2;
      public static final int today_tasks_widget = 0x7f0c00a7;
      public static final int today_tasks_widget_item = 0x7f0c00a8;
   }

   public static final class menu {
      private menu() {}

      public static final int information_edit = 0x7f0e0000;
      public static final int nav_main = 0x7f0e0001;
      public static final int note_detail = 0x7f0e0002;
      public static final int notifications = 0x7f0e0003;
      public static final int partner_chat = 0x7f0e0004;
      public static final int project_edit = 0x7f0e0005;
      public static final int project_select = 0x7f0e0006;
      public static final int task_edit = 0x7f0e0007;
   }

   public static final class mipmap {
      private mipmap() {}

      public static final int ic_launcher = 0x7f0f0000;
      public static final int ic_launcher_background = 0x7f0f0001;
      public static final int ic_launcher_foreground = 0x7f0f0002;
      public static final int ic_launcher_round = 0x7f0f0003;
   }

   public static final class navigation {
      private navigation() {}

      public static final int nav_graph = 0x7f100000;
   }

   public static final class string {
      private string() {}

      public static final int accept_tos = 0x7f13001b;
      public static final int access_denied = 0x7f13001c;
      public static final int account_delete = 0x7f13001d;
      public static final int account_delete_confirmation = 0x7f13001e;
      public static final int account_delete_info = 0x7f13001f;
      public static final int account_deletion_issue = 0x7f130020;
      public static final int addInformation = 0x7f130021;
      public static final int addTask = 0x7f130022;
      public static final int add_to_colleagues_question = 0x7f130023;
      public static final int add_widget = 0x7f130024;
      public static final int alert_time = 0x7f130025;
      public static final int app_name = 0x7f130027;
      public static final int app_widget_description = 0x7f130028;
      public static final int appwidget_text = 0x7f13002a;
      public static final int archive = 0x7f13002b;
      public static final int archive_container_not_selectable = 0x7f13002c;
      public static final int attach = 0x7f13002d;
      public static final int attachedFiles = 0x7f13002e;
      public static final int camera = 0x7f130035;
      public static final int can_not_delete_your_account_info = 0x7f130036;
      public static final int cancel = 0x7f130037;
      public static final int comment = 0x7f13003c;
      public static final int common_task = 0x7f13004f;
      public static final int communication_s = 0x7f130050;
      public static final int companyProjects = 0x7f130051;
      public static final int confirmation_code = 0x7f130052;
      public static final int confirmation_code_info = 0x7f130053;
      public static final int data = 0x7f130054;
      public static final int dataChanged = 0x7f130055;
      public static final int default_web_client_id = 0x7f130056;
      public static final int delete_quavinia_account = 0x7f130057;
      public static final int description = 0x7f130058;
      public static final int due_date = 0x7f130059;
      public static final int due_time = 0x7f13005a;
      public static final int duplication_of_task_prefix = 0x7f13005b;
      public static final int emailIsRegistered = 0x7f13005c;
      public static final int end_date = 0x7f13005d;
      public static final int end_time = 0x7f13005e;
      public static final int error = 0x7f13005f;
      public static final int fillLoginField = 0x7f130066;
      public static final int finished = 0x7f130067;
      public static final int first_name = 0x7f130068;
      public static final int folder = 0x7f130069;
      public static final int folderAppointment = 0x7f13006a;
      public static final int folderCommonTasks = 0x7f13006b;
      public static final int folderDelegateForeign = 0x7f13006c;
      public static final int folderDelegateOwn = 0x7f13006d;
      public static final int folderInbox = 0x7f13006e;
      public static final int folderMorningPlan = 0x7f13006f;
      public static final int folderNext = 0x7f130070;
      public static final int folderOrderHelpBody = 0x7f130071;
      public static final int folderOrderHelpTitle = 0x7f130072;
      public static final int folderOwnCommonTasks = 0x7f130073;
      public static final int folderSometime = 0x7f130074;
      public static final int folderToday = 0x7f130075;
      public static final int forgotPassword = 0x7f130076;
      public static final int gcm_defaultSenderId = 0x7f130077;
      public static final int google_api_key = 0x7f130078;
      public static final int google_app_id = 0x7f130079;
      public static final int google_crash_reporting_api_key = 0x7f13007a;
      public static final int google_storage_bucket = 0x7f13007b;
      public static final int hide_tasks_assigned_by_me = 0x7f13007d;
      public static final int informationDataChanged = 0x7f13007f;
      public static final int informationEdit = 0x7f130080;
      public static final int informationNameError = 0x7f130081;
      public static final int informations = 0x7f130082;
      public static final int informationsSelector = 0x7f130083;
      public static final int invalidEmail = 0x7f130084;
      public static final int invalidFirstName = 0x7f130085;
      public static final int invalidLastName = 0x7f130086;
      public static final int invalidLogin = 0x7f130087;
      public static final int invalidLoginName = 0x7f130088;
      public static final int invalidOTC = 0x7f130089;
      public static final int last_name = 0x7f13008b;
      public static final int logInfoFileChanged = 0x7f13008c;
      public static final int logInfoNewComment = 0x7f13008d;
      public static final int logInfoNewFile = 0x7f13008e;
      public static final int logInfoRemovedFromProject = 0x7f13008f;
      public static final int logProjectAdminSet = 0x7f130090;
      public static final int logProjectAdminUnset = 0x7f130091;
      public static final int logProjectArchived = 0x7f130092;
      public static final int logProjectInfoFromTask = 0x7f130093;
      public static final int logProjectNewFile = 0x7f130094;
      public static final int logProjectNewInformation = 0x7f130095;
      public static final int logProjectNewTask = 0x7f130096;
      public static final int logProjectReactivated = 0x7f130097;
      public static final int logProjectSetOwner = 0x7f130098;
      public static final int logProjectShared = 0x7f130099;
      public static final int logProjectUnshare = 0x7f13009a;
      public static final int logTaskDateChanged = 0x7f13009b;
      public static final int logTaskDelegated = 0x7f13009c;
      public static final int logTaskDelegationAccepted = 0x7f13009d;
      public static final int logTaskDelegationRejected = 0x7f13009e;
      public static final int logTaskDelegationTaken = 0x7f13009f;
      public static final int logTaskDescriptionChanged = 0x7f1300a0;
      public static final int logTaskFileChanged = 0x7f1300a1;
      public static final int logTaskFinished = 0x7f1300a2;
      public static final int logTaskNewComment = 0x7f1300a3;
      public static final int logTaskNewFile = 0x7f1300a4;
      public static final int logTaskNewSubTask = 0x7f1300a5;
      public static final int logTaskNewViaEmail = 0x7f1300a6;
      public static final int logTaskOwnershipRemoved = 0x7f1300a7;
      public static final int logTaskProgressChange = 0x7f1300a8;
      public static final int logTaskRemovedFromProject = 0x7f1300a9;
      public static final int logTaskSetOwner = 0x7f1300aa;
      public static final int logTaskSubTasksChanged = 0x7f1300ab;
      public static final int logTaskSubTasksDeleted = 0x7f1300ac;
      public static final int logTaskSubTasksStatusChanged = 0x7f1300ad;
      public static final int loginFailed = 0x7f1300ae;
      public static final int loginHint = 0x7f1300af;
      public static final int loginIsTaken = 0x7f1300b0;
      public static final int login_name = 0x7f1300b1;
      public static final int me = 0x7f1300d3;
      public static final int members = 0x7f1300d4;
      public static final int message = 0x7f1300d5;
      public static final int name_of_information = 0x7f130114;
      public static final int name_of_subTask = 0x7f130115;
      public static final int name_of_task = 0x7f130116;
      public static final int networkErrorMessage = 0x7f130119;
      public static final int networkErrorTitle = 0x7f13011a;
      public static final int new_owner = 0x7f13011b;
      public static final int new_project = 0x7f13011c;
      public static final int new_project_message = 0x7f13011d;
      public static final int no = 0x7f13011e;
      public static final int noSearchResult = 0x7f13011f;
      public static final int no_project_selected = 0x7f130120;
      public static final int note = 0x7f130121;
      public static final int notes = 0x7f130122;
      public static final int notificationChannelDescription = 0x7f130123;
      public static final int notificationChannelName = 0x7f130124;
      public static final int notifications = 0x7f130125;
      public static final int ok = 0x7f130126;
      public static final int one_time_code = 0x7f130127;
      public static final int ownProjects = 0x7f130128;
      public static final int own_partner_error = 0x7f130129;
      public static final int partner = 0x7f13012a;
      public static final int partnerDelete = 0x7f13012b;
      public static final int partnerDeleteError = 0x7f13012c;
      public static final int partnerExists = 0x7f13012d;
      public static final int partner_email = 0x7f13012e;
      public static final int partners = 0x7f13012f;
      public static final int passwordHint = 0x7f130130;
      public static final int passwordReset = 0x7f130131;
      public static final int password_again = 0x7f130132;
      public static final int passwordsDiffer = 0x7f130134;
      public static final int photos = 0x7f130139;
      public static final int project = 0x7f13013a;
      public static final int projectDataChanged = 0x7f13013b;
      public static final int projectName = 0x7f13013c;
      public static final int project_admin = 0x7f13013d;
      public static final int project_id = 0x7f13013e;
      public static final int recurrence = 0x7f13013f;
      public static final int refuse_assignment = 0x7f130140;
      public static final int refuse_assignment_confirm = 0x7f130141;
      public static final int registerEmailHint = 0x7f130142;
      public static final int reminders_alerts = 0x7f130143;
      public static final int search = 0x7f130144;
      public static final int selectPartner = 0x7f130149;
      public static final int set_password = 0x7f13014a;
      public static final int settings = 0x7f13014b;
      public static final int shortLogin = 0x7f13014c;
      public static final int shortPassword = 0x7f13014d;
      public static final int show_finished_tasks_at_the_end_of_list = 0x7f13014e;
      public static final int signIn = 0x7f130151;
      public static final int signUp = 0x7f130152;
      public static final int subTask = 0x7f130154;
      public static final int subscriptionFull = 0x7f130155;
      public static final int sync_with_google_calendar = 0x7f130156;
      public static final int taskDataChanged = 0x7f130157;
      public static final int taskEdit = 0x7f130158;
      public static final int taskNameError = 0x7f130159;
      public static final int task_changeOwnership = 0x7f13015a;
      public static final int task_duplicate = 0x7f13015b;
      public static final int task_has_been_cloned_into_your_inbox_folder = 0x7f13015c;
      public static final int task_is_done = 0x7f13015d;
      public static final int tasks = 0x7f13015e;
      public static final int tasksSelector = 0x7f13015f;
      public static final int terms_of_usage = 0x7f130160;
      public static final int text_to_search = 0x7f130161;
      public static final int the_given_code_invalid = 0x7f130162;
      public static final int title_activity_quavinia = 0x7f130163;
      public static final int title_activity_login = 0x7f130164;
      public static final int topLevel = 0x7f130165;
      public static final int unknown_error = 0x7f130166;
      public static final int userIsInOtherCompany = 0x7f130167;
      public static final int work_log = 0x7f130168;
      public static final int work_log_comment_error = 0x7f130169;
      public static final int work_log_date_error = 0x7f13016a;
      public static final int work_log_saved = 0x7f13016b;
      public static final int work_logs = 0x7f13016c;
      public static final int work_time_empty = 0x7f13016d;
      public static final int work_time_integer = 0x7f13016e;
      public static final int work_time_minute = 0x7f13016f;
      public static final int work_time_zero = 0x7f130170;
      public static final int yes = 0x7f130171;
   }

   public static final class style {
      private style() {}

      public static final int AlertDialogTheme = 0x7f140002;
      public static final int NegativeButtonStyle = 0x7f140131;
      public static final int NeutralButtonStyle = 0x7f140132;
      public static final int PositiveButtonStyle = 0x7f140141;
      public static final int Theme_QuaviNia = 0x7f140221;
      public static final int Theme_QuaviNia_ActionBar = 0x7f140222;
      public static final int Theme_QuaviNia_AppBarOverlay = 0x7f140223;
      public static final int Theme_QuaviNia_CommentRow = 0x7f140224;
      public static final int Theme_QuaviNia_Drawer = 0x7f140225;
      public static final int Theme_QuaviNia_NoActionBar = 0x7f140226;
      public static final int Theme_QuaviNia_NoActionBar_AppWidgetContainer = 0x7f140227;
      public static final int Theme_QuaviNia_NoActionBar_AppWidgetContainerParent = 0x7f140228;
      public static final int Theme_QuaviNia_PopupOverlay = 0x7f140229;
      public static final int Theme_QuaviNia_SeparatorTaskRow = 0x7f14022a;
      public static final int Theme_QuaviNia_TaskHeader = 0x7f14022b;
      public static final int Theme_QuaviNia_TaskRow = 0x7f14022c;
      public static final int Widget_QuaviNia_AppWidget_Container = 0x7f14033c;
      public static final int Widget_QuaviNia_AppWidget_InnerView = 0x7f14033d;
   }

   public static final class styleable {
      private styleable() {}

      public static final int[] AppWidgetAttrs = { 0x7f04003a, 0x7f04003b, 0x7f04003c };
      public static final int AppWidgetAttrs_appWidgetInnerRadius = 0;
      public static final int AppWidgetAttrs_appWidgetPadding = 1;
      public static final int AppWidgetAttrs_appWidgetRadius = 2;
   }

   public static final class xml {
      private xml() {}

      public static final int file_paths = 0x7f160000;
      public static final int network_security_config = 0x7f160001;
      public static final int today_tasks_widget_info = 0x7f160002;
   }
}
