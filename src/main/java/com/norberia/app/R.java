package com.norberia.app;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int colorPrimary = 2131099780;

    public static int colorPrimaryDark = 2131099781;

    public static int iconBackground = 2131099902;

    public static int notification_icon_color = 2131100610;
  }

  public static final class drawable {
    private drawable() {}

    public static int assets_images_auth_bellsc = 2131230843;

    public static int assets_images_auth_create_profile = 2131230844;

    public static int assets_images_auth_faceidauth = 2131230845;

    public static int assets_images_auth_fingerprintauth = 2131230846;

    public static int assets_images_bank_bankimageplaceholder = 2131230847;

    public static int assets_images_bank_mexico_bbvamexico = 2131230848;

    public static int assets_images_bank_nigeria_9mobile = 2131230849;

    public static int assets_images_bank_nigeria_abbeymortgagebank = 2131230850;

    public static int assets_images_bank_nigeria_aboveonlymfb = 2131230851;

    public static int assets_images_bank_nigeria_abulesoromfb = 2131230852;

    public static int assets_images_bank_nigeria_abumfb = 2131230853;

    public static int assets_images_bank_nigeria_accessbank = 2131230854;

    public static int assets_images_bank_nigeria_accessbankdiamond = 2131230855;

    public static int assets_images_bank_nigeria_accionmicrofinance = 2131230856;

    public static int assets_images_bank_nigeria_aellamfb = 2131230857;

    public static int assets_images_bank_nigeria_agmortgage = 2131230858;

    public static int assets_images_bank_nigeria_airtelsmartcash = 2131230859;

    public static int assets_images_bank_nigeria_akubank = 2131230860;

    public static int assets_images_bank_nigeria_akuchukuwumicrofinancebank = 2131230861;

    public static int assets_images_bank_nigeria_alatbywema = 2131230862;

    public static int assets_images_bank_nigeria_amegymicrofinancebank = 2131230863;

    public static int assets_images_bank_nigeria_amjuuniquemicrofinance = 2131230864;

    public static int assets_images_bank_nigeria_aramokomfb = 2131230865;

    public static int assets_images_bank_nigeria_asosavingsloans = 2131230866;

    public static int assets_images_bank_nigeria_assetsmicrofinancebank = 2131230867;

    public static int assets_images_bank_nigeria_astrapolarismfb = 2131230868;

    public static int assets_images_bank_nigeria_avuenegbemicrofinancebank = 2131230869;

    public static int assets_images_bank_nigeria_awacashmfb = 2131230870;

    public static int assets_images_bank_nigeria_aztecmfb = 2131230871;

    public static int assets_images_bank_nigeria_bainescreditmfb = 2131230872;

    public static int assets_images_bank_nigeria_banccorpmfb = 2131230873;

    public static int assets_images_bank_nigeria_banklymfb = 2131230874;

    public static int assets_images_bank_nigeria_baobabmfb = 2131230875;

    public static int assets_images_bank_nigeria_bellbankmfb = 2131230876;

    public static int assets_images_bank_nigeria_benyestamfb = 2131230877;

    public static int assets_images_bank_nigeria_bowenmfb = 2131230878;

    public static int assets_images_bank_nigeria_branchinternationalfinancecompanyltd = 2131230879;

    public static int assets_images_bank_nigeria_carbonmfb = 2131230880;

    public static int assets_images_bank_nigeria_cashbridgemfb = 2131230881;

    public static int assets_images_bank_nigeria_cashconenctmfb = 2131230882;

    public static int assets_images_bank_nigeria_cemcsmfb = 2131230883;

    public static int assets_images_bank_nigeria_channelemfb = 2131230884;

    public static int assets_images_bank_nigeria_ecobank = 2131230885;

    public static int assets_images_bank_nigeria_fidelitybanknigeria = 2131230886;

    public static int assets_images_bank_nigeria_firstbank = 2131230887;

    public static int assets_images_bank_nigeria_opaybank = 2131230888;

    public static int assets_images_bank_nigeria_stanbicibtcbank = 2131230889;

    public static int assets_images_bank_nigeria_unionbankofnigeria = 2131230890;

    public static int assets_images_bank_nigeria_unitedbank = 2131230891;

    public static int assets_images_bank_nigeria_zenith = 2131230892;

    public static int assets_images_bnpl_bnpltokens = 2131230893;

    public static int assets_images_bnpl_dashboard_maincardbg = 2131230894;

    public static int assets_images_bnpl_homepagecard_homepagebnplbannerbg = 2131230895;

    public static int assets_images_bnpl_loadinglimit_loadinglimitloader = 2131230896;

    public static int assets_images_bnpl_onboardingpage_bnplonboardingbg = 2131230897;

    public static int assets_images_bottomnav_rewardfilled = 2131230898;

    public static int assets_images_bottomnav_rewardunfilled = 2131230899;

    public static int assets_images_bottomnav_walletfilled = 2131230900;

    public static int assets_images_bottomnav_walletunfilled = 2131230901;

    public static int assets_images_breezelogodark = 2131230902;

    public static int assets_images_countryflag_mexicoflag = 2131230903;

    public static int assets_images_countryflag_nigeriaflag = 2131230904;

    public static int assets_images_earningscoin = 2131230905;

    public static int assets_images_esim_airplane = 2131230906;

    public static int assets_images_esim_cardnoise = 2131230907;

    public static int assets_images_esim_checksuccess = 2131230908;

    public static int assets_images_esim_esimskybg = 2131230909;

    public static int assets_images_esim_fire = 2131230910;

    public static int assets_images_esim_simcard = 2131230911;

    public static int assets_images_icon = 2131230912;

    public static int assets_images_icon_gift = 2131230913;

    public static int assets_images_icon_lockicon = 2131230914;

    public static int assets_images_icon_refreshicon = 2131230915;

    public static int assets_images_icon_usdcicon = 2131230916;

    public static int assets_images_kyc_avatar = 2131230917;

    public static int assets_images_kyc_verificationsucess = 2131230918;

    public static int assets_images_loader_loader1 = 2131230919;

    public static int assets_images_loader_loader2 = 2131230920;

    public static int assets_images_networks_solana = 2131230921;

    public static int assets_images_onboarding_screen1_phonemockup = 2131230922;

    public static int assets_images_onboarding_screen2_bgbottom = 2131230923;

    public static int assets_images_onboarding_screen2_bgtop = 2131230924;

    public static int assets_images_onboarding_screen2_coin = 2131230925;

    public static int assets_images_onboarding_screen3_earth = 2131230926;

    public static int assets_images_onboarding_screen3_ecclipsebg = 2131230927;

    public static int assets_images_passport_badges_lockedbadge = 2131230928;

    public static int assets_images_passport_streakflame = 2131230929;

    public static int assets_images_passportcardbg = 2131230930;

    public static int assets_images_payment_checkmark = 2131230931;

    public static int assets_images_payment_failedcross = 2131230932;

    public static int assets_images_payment_processing = 2131230933;

    public static int assets_images_profile_surfscoreicon = 2131230934;

    public static int assets_images_profile_verificationbadge = 2131230935;

    public static int assets_images_qrlogo = 2131230936;

    public static int assets_images_receiveaddressbg = 2131230937;

    public static int assets_images_scratchcard_cashbackmodal = 2131230938;

    public static int assets_images_scratchcard_cashbackmodalgiftbox = 2131230939;

    public static int assets_images_scratchcard_rewardspagebackground = 2131230940;

    public static int assets_images_scratchcard_scratchcardlogo = 2131230941;

    public static int assets_images_scratchcard_scratchcardmodal = 2131230942;

    public static int assets_images_scratchcard_scratchcardmodalbackground = 2131230943;

    public static int assets_images_scratchcard_scratchcardrevealbackground = 2131230944;

    public static int assets_images_scratchcard_unrevealledscratchcard = 2131230945;

    public static int assets_images_splashlogo = 2131230946;

    public static int assets_images_staking_activatedstakingcardbg = 2131230947;

    public static int assets_images_staking_coinmotion = 2131230948;

    public static int assets_images_staking_greencheckmark = 2131230949;

    public static int assets_images_staking_stakepagebg = 2131230950;

    public static int assets_images_staking_stakingcardbg = 2131230951;

    public static int assets_images_staking_stakingcoin = 2131230952;

    public static int assets_images_tokenlogo_solanalogo = 2131230953;

    public static int assets_images_tokenlogo_sollogo = 2131230954;

    public static int assets_images_tokenlogo_surflogo = 2131230955;

    public static int assets_images_tokenlogo_usdclogo = 2131230956;

    public static int assets_images_tokenlogo_usdtlogo = 2131230957;

    public static int assets_images_transaction_complete = 2131230958;

    public static int assets_images_transaction_emptytransactionicon = 2131230959;

    public static int assets_images_transaction_fail = 2131230960;

    public static int assets_images_transaction_successtrxbg = 2131230961;

    public static int assets_images_usdclogo = 2131230962;

    public static int assets_images_usdstarlogo = 2131230963;

    public static int assets_images_usdstarplogo = 2131230964;

    public static int node_modules_exporouter_assets_error = 2131231335;

    public static int node_modules_exporouter_assets_file = 2131231336;

    public static int node_modules_exporouter_assets_forward = 2131231337;

    public static int node_modules_exporouter_assets_pkg = 2131231338;

    public static int node_modules_reactnativecountrypickermodal_lib_assets_images_close = 2131231339;

    public static int node_modules_reactnativecountrypickermodal_lib_assets_images_closeios = 2131231340;

    public static int node_modules_reactnavigation_elements_src_assets_backicon = 2131231341;

    public static int node_modules_reactnavigation_elements_src_assets_backiconmask = 2131231342;

    public static int notification_icon = 2131231350;

    public static int rn_edit_text_material = 2131231358;

    public static int splashscreen = 2131231361;
  }

  public static final class integer {
    private integer() {}

    public static int react_native_dev_server_port = 2131427412;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131755008;

    public static int ic_launcher_background = 2131755009;

    public static int ic_launcher_foreground = 2131755010;

    public static int ic_launcher_round = 2131755011;
  }

  public static final class raw {
    private raw() {}

    public static int assets_videos_fireeffect = 2131886080;

    public static int assets_videos_getstarted = 2131886081;

    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_antdesign = 2131886089;

    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_entypo = 2131886090;

    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_evilicons = 2131886091;

    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_feather = 2131886092;

    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome = 2131886093;

    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_brands = 2131886094;

    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_regular = 2131886095;

    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_solid = 2131886096;

    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_brands = 2131886097;

    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_regular = 2131886098;

    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_solid = 2131886099;

    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontisto = 2131886100;

    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_foundation = 2131886101;

    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_ionicons = 2131886102;

    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_materialcommunityicons = 2131886103;

    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_materialicons = 2131886104;

    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_octicons = 2131886105;

    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_simplelineicons = 2131886106;

    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_zocial = 2131886107;
  }

  public static final class string {
    private string() {}

    public static int app_name = 2131951647;

    public static int com_google_firebase_crashlytics_mapping_file_id = 2131951781;

    public static int com_google_firebase_crashlytics_version_control_info = 2131951782;

    public static int expo_system_ui_user_interface_style = 2131951901;

    public static int gcm_defaultSenderId = 2131951924;

    public static int google_api_key = 2131951928;

    public static int google_app_id = 2131951929;

    public static int google_crash_reporting_api_key = 2131951930;

    public static int google_storage_bucket = 2131951931;

    public static int project_id = 2131952568;
  }

  public static final class style {
    private style() {}

    public static int AppTheme = 2132017163;

    public static int ResetEditText = 2132017538;

    public static int Theme_App_SplashScreen = 2132017743;
  }
}
