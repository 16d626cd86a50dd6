package com.dorririx.sky;

public final class R {
  public static final class string {
    public static int commerce_beta = 2131757039;
    public static int chat_text_entry_placeholder = 2131756727;

    public static int com_crashlytics_android_build_id = 2131757015;
    public static int commerce_credentials_needed_message = 2131757040;
    public static int commerce_credentials_needed_message_steam = 2131757041;
    public static int commerce_include_tax = 2131757042;


    public static int code_scanner_type_mode_title = 2131756745;
    public static int code_scanner_status_request_camera_permission = 2131756742;
    public static int code_scanner_status_scanning = 2131756743;
    public static int code_scanner_status_typing = 2131756744;
    public static int code_scanner_status_image_picker = 2131756741;
    public static int code_scanner_denied_camera_permission = 2131756733;
    public static int code_scanner_ask_camera_permission = 2131756728;
    public static int code_scanner_enter_code_hint = 2131756734;
    public static int code_scanner_enter_code_manually = 2131756735;
    public static int code_scanner_scan_mode_title = 2131756740;
    public static int code_scanner_camera_scanning = 2131756729;
    public static int code_scanner_checking_code = 2131756730;
    public static int code_scanner_verifying_code = 2131756746;
    public static int code_scanner_error_image_parsing = 2131756737;
    public static int code_scanner_error_code_not_found = 2131756736;
    public static int code_scanner_error_invalid_code = 2131756738;
    public static int code_scanner_error_invalid_url = 2131756739;
    public static int code_scanner_code_confirm_qr = 2131756731;
    public static int code_scanner_code_confirm_shortcode = 2131756732;

    public static int colosseum_vote_1_a = 2131756801;
    public static int colosseum_vote_1_b = 2131756802;
    public static int colosseum_vote_1_c = 2131756803;
    public static int colosseum_vote_1_d = 2131756804;
    public static int colosseum_vote_2_a = 2131756845;
    public static int colosseum_vote_2_b = 2131756846;
    public static int colosseum_vote_2_c = 2131756847;
    public static int colosseum_vote_2_d = 2131756848;
    public static int colosseum_vote_3_a = 2131756889;
    public static int colosseum_vote_3_b = 2131756890;
    public static int colosseum_vote_3_c = 2131756891;
    public static int colosseum_vote_3_d = 2131756892;
    public static int colosseum_vote_4_a = 2131756933;
    public static int colosseum_vote_4_b = 2131756934;
    public static int colosseum_vote_4_c = 2131756935;
    public static int colosseum_vote_4_d = 2131756936;
    public static int colosseum_vote_5_a = 2131756945;
    public static int colosseum_vote_5_b = 2131756946;
    public static int colosseum_vote_5_c = 2131756947;
    public static int colosseum_vote_5_d = 2131756948;
    public static int colosseum_vote_6_a = 2131756949;
    public static int colosseum_vote_6_b = 2131756950;
    public static int colosseum_vote_6_c = 2131756951;
    public static int colosseum_vote_6_d = 2131756952;
    public static int colosseum_vote_7_a = 2131756953;
    public static int colosseum_vote_7_b = 2131756954;
    public static int colosseum_vote_7_c = 2131756955;
    public static int colosseum_vote_7_d = 2131756956;
    public static int colosseum_vote_8_a = 2131756957;
    public static int colosseum_vote_8_b = 2131756958;
    public static int colosseum_vote_8_c = 2131756959;
    public static int colosseum_vote_8_d = 2131756960;
    public static int colosseum_vote_9_a = 2131756961;
    public static int colosseum_vote_9_b = 2131756962;
    public static int colosseum_vote_9_c = 2131756963;
    public static int colosseum_vote_9_d = 2131756964;
    public static int colosseum_vote_10_a = 2131756761;
    public static int colosseum_vote_10_b = 2131756762;
    public static int colosseum_vote_10_c = 2131756763;
    public static int colosseum_vote_10_d = 2131756764;
    public static int colosseum_vote_11_a = 2131756765;
    public static int colosseum_vote_11_b = 2131756766;
    public static int colosseum_vote_11_c = 2131756767;
    public static int colosseum_vote_11_d = 2131756768;
    public static int colosseum_vote_12_a = 2131756769;
    public static int colosseum_vote_12_b = 2131756770;
    public static int colosseum_vote_12_c = 2131756771;
    public static int colosseum_vote_12_d = 2131756772;
    public static int colosseum_vote_13_a = 2131756773;
    public static int colosseum_vote_13_b = 2131756774;
    public static int colosseum_vote_13_c = 2131756775;
    public static int colosseum_vote_13_d = 2131756776;
    public static int colosseum_vote_14_a = 2131756777;
    public static int colosseum_vote_14_b = 2131756778;
    public static int colosseum_vote_14_c = 2131756779;
    public static int colosseum_vote_14_d = 2131756780;
    public static int colosseum_vote_15_a = 2131756781;
    public static int colosseum_vote_15_b = 2131756782;
    public static int colosseum_vote_15_c = 2131756783;
    public static int colosseum_vote_15_d = 2131756784;
    public static int colosseum_vote_16_a = 2131756785;
    public static int colosseum_vote_16_b = 2131756786;
    public static int colosseum_vote_16_c = 2131756787;
    public static int colosseum_vote_16_d = 2131756788;
    public static int colosseum_vote_17_a = 2131756789;
    public static int colosseum_vote_17_b = 2131756790;
    public static int colosseum_vote_17_c = 2131756791;
    public static int colosseum_vote_17_d = 2131756792;
    public static int colosseum_vote_18_a = 2131756793;
    public static int colosseum_vote_18_b = 2131756794;
    public static int colosseum_vote_18_c = 2131756795;
    public static int colosseum_vote_18_d = 2131756796;
    public static int colosseum_vote_19_a = 2131756797;
    public static int colosseum_vote_19_b = 2131756798;
    public static int colosseum_vote_19_c = 2131756799;
    public static int colosseum_vote_19_d = 2131756800;
    public static int colosseum_vote_20_a = 2131756805;
    public static int colosseum_vote_20_b = 2131756806;
    public static int colosseum_vote_20_c = 2131756807;
    public static int colosseum_vote_20_d = 2131756808;
    public static int colosseum_vote_21_a = 2131756809;
    public static int colosseum_vote_21_b = 2131756810;
    public static int colosseum_vote_21_c = 2131756811;
    public static int colosseum_vote_21_d = 2131756812;
    public static int colosseum_vote_22_a = 2131756813;
    public static int colosseum_vote_22_b = 2131756814;
    public static int colosseum_vote_22_c = 2131756815;
    public static int colosseum_vote_22_d = 2131756816;
    public static int colosseum_vote_23_a = 2131756817;
    public static int colosseum_vote_23_b = 2131756818;
    public static int colosseum_vote_23_c = 2131756819;
    public static int colosseum_vote_23_d = 2131756820;
    public static int colosseum_vote_24_a = 2131756821;
    public static int colosseum_vote_24_b = 2131756822;
    public static int colosseum_vote_24_c = 2131756823;
    public static int colosseum_vote_24_d = 2131756824;
    public static int colosseum_vote_25_a = 2131756825;
    public static int colosseum_vote_25_b = 2131756826;
    public static int colosseum_vote_25_c = 2131756827;
    public static int colosseum_vote_25_d = 2131756828;
    public static int colosseum_vote_26_a = 2131756829;
    public static int colosseum_vote_26_b = 2131756830;
    public static int colosseum_vote_26_c = 2131756831;
    public static int colosseum_vote_26_d = 2131756832;
    public static int colosseum_vote_27_a = 2131756833;
    public static int colosseum_vote_27_b = 2131756834;
    public static int colosseum_vote_27_c = 2131756835;
    public static int colosseum_vote_27_d = 2131756836;
    public static int colosseum_vote_28_a = 2131756837;
    public static int colosseum_vote_28_b = 2131756838;
    public static int colosseum_vote_28_c = 2131756839;
    public static int colosseum_vote_28_d = 2131756840;
    public static int colosseum_vote_29_a = 2131756841;
    public static int colosseum_vote_29_b = 2131756842;
    public static int colosseum_vote_29_c = 2131756843;
    public static int colosseum_vote_29_d = 2131756844;
    public static int colosseum_vote_30_a = 2131756849;
    public static int colosseum_vote_30_b = 2131756850;
    public static int colosseum_vote_30_c = 2131756851;
    public static int colosseum_vote_30_d = 2131756852;
    public static int colosseum_vote_31_a = 2131756853;
    public static int colosseum_vote_31_b = 2131756854;
    public static int colosseum_vote_31_c = 2131756855;
    public static int colosseum_vote_31_d = 2131756856;
    public static int colosseum_vote_32_a = 2131756857;
    public static int colosseum_vote_32_b = 2131756858;
    public static int colosseum_vote_32_c = 2131756859;
    public static int colosseum_vote_32_d = 2131756860;
    public static int colosseum_vote_33_a = 2131756861;
    public static int colosseum_vote_33_b = 2131756862;
    public static int colosseum_vote_33_c = 2131756863;
    public static int colosseum_vote_33_d = 2131756864;
    public static int colosseum_vote_34_a = 2131756865;
    public static int colosseum_vote_34_b = 2131756866;
    public static int colosseum_vote_34_c = 2131756867;
    public static int colosseum_vote_34_d = 2131756868;
    public static int colosseum_vote_35_a = 2131756869;
    public static int colosseum_vote_35_b = 2131756870;
    public static int colosseum_vote_35_c = 2131756871;
    public static int colosseum_vote_35_d = 2131756872;
    public static int colosseum_vote_36_a = 2131756873;
    public static int colosseum_vote_36_b = 2131756874;
    public static int colosseum_vote_36_c = 2131756875;
    public static int colosseum_vote_36_d = 2131756876;
    public static int colosseum_vote_37_a = 2131756877;
    public static int colosseum_vote_37_b = 2131756878;
    public static int colosseum_vote_37_c = 2131756879;
    public static int colosseum_vote_37_d = 2131756880;
    public static int colosseum_vote_38_a = 2131756881;
    public static int colosseum_vote_38_b = 2131756882;
    public static int colosseum_vote_38_c = 2131756883;
    public static int colosseum_vote_38_d = 2131756884;
    public static int colosseum_vote_39_a = 2131756885;
    public static int colosseum_vote_39_b = 2131756886;
    public static int colosseum_vote_39_c = 2131756887;
    public static int colosseum_vote_39_d = 2131756888;
    public static int colosseum_vote_40_a = 2131756893;
    public static int colosseum_vote_40_b = 2131756894;
    public static int colosseum_vote_40_c = 2131756895;
    public static int colosseum_vote_40_d = 2131756896;
    public static int colosseum_vote_41_a = 2131756897;
    public static int colosseum_vote_41_b = 2131756898;
    public static int colosseum_vote_41_c = 2131756899;
    public static int colosseum_vote_41_d = 2131756900;
    public static int colosseum_vote_42_a = 2131756901;
    public static int colosseum_vote_42_b = 2131756902;
    public static int colosseum_vote_42_c = 2131756903;
    public static int colosseum_vote_42_d = 2131756904;
    public static int colosseum_vote_43_a = 2131756905;
    public static int colosseum_vote_43_b = 2131756906;
    public static int colosseum_vote_43_c = 2131756907;
    public static int colosseum_vote_43_d = 2131756908;
    public static int colosseum_vote_44_a = 2131756909;
    public static int colosseum_vote_44_b = 2131756910;
    public static int colosseum_vote_44_c = 2131756911;
    public static int colosseum_vote_44_d = 2131756912;
    public static int colosseum_vote_45_a = 2131756913;
    public static int colosseum_vote_45_b = 2131756914;
    public static int colosseum_vote_45_c = 2131756915;
    public static int colosseum_vote_45_d = 2131756916;
    public static int colosseum_vote_46_a = 2131756917;
    public static int colosseum_vote_46_b = 2131756918;
    public static int colosseum_vote_46_c = 2131756919;
    public static int colosseum_vote_46_d = 2131756920;
    public static int colosseum_vote_47_a = 2131756921;
    public static int colosseum_vote_47_b = 2131756922;
    public static int colosseum_vote_47_c = 2131756923;
    public static int colosseum_vote_47_d = 2131756924;
    public static int colosseum_vote_48_a = 2131756925;
    public static int colosseum_vote_48_b = 2131756926;
    public static int colosseum_vote_48_c = 2131756927;
    public static int colosseum_vote_48_d = 2131756928;
    public static int colosseum_vote_49_a = 2131756929;
    public static int colosseum_vote_49_b = 2131756930;
    public static int colosseum_vote_49_c = 2131756931;
    public static int colosseum_vote_49_d = 2131756932;
    public static int colosseum_vote_50_a = 2131756937;
    public static int colosseum_vote_50_b = 2131756938;
    public static int colosseum_vote_50_c = 2131756939;
    public static int colosseum_vote_50_d = 2131756940;
    public static int colosseum_vote_51_a = 2131756941;
    public static int colosseum_vote_51_b = 2131756942;
    public static int colosseum_vote_51_c = 2131756943;
    public static int colosseum_vote_51_d = 2131756944;
    public static int colosseum_vote_aurora_1 = 2131756965;
    public static int colosseum_vote_aurora_1_a = 2131756971;
    public static int colosseum_vote_aurora_1_b = 2131756972;
    public static int colosseum_vote_aurora_1_c = 2131756973;
    public static int colosseum_vote_aurora_1_d = 2131756974;
    public static int colosseum_vote_aurora_2 = 2131756975;
    public static int colosseum_vote_aurora_2_a = 2131756976;
    public static int colosseum_vote_aurora_2_b = 2131756977;
    public static int colosseum_vote_aurora_2_c = 2131756978;
    public static int colosseum_vote_aurora_2_d = 2131756979;
    public static int colosseum_vote_aurora_3 = 2131756980;
    public static int colosseum_vote_aurora_3_a = 2131756981;
    public static int colosseum_vote_aurora_3_b = 2131756982;
    public static int colosseum_vote_aurora_3_c = 2131756983;
    public static int colosseum_vote_aurora_3_d = 2131756984;
    public static int colosseum_vote_aurora_4 = 2131756985;
    public static int colosseum_vote_aurora_4_a = 2131756986;
    public static int colosseum_vote_aurora_4_b = 2131756987;
    public static int colosseum_vote_aurora_4_c = 2131756988;
    public static int colosseum_vote_aurora_4_d = 2131756989;
    public static int colosseum_vote_aurora_5 = 2131756990;
    public static int colosseum_vote_aurora_5_a = 2131756991;
    public static int colosseum_vote_aurora_5_b = 2131756992;
    public static int colosseum_vote_aurora_5_c = 2131756993;
    public static int colosseum_vote_aurora_5_d = 2131756994;
    public static int colosseum_vote_aurora_6 = 2131756995;
    public static int colosseum_vote_aurora_6_a = 2131756996;
    public static int colosseum_vote_aurora_6_b = 2131756997;
    public static int colosseum_vote_aurora_6_c = 2131756998;
    public static int colosseum_vote_aurora_6_d = 2131756999;
    public static int colosseum_vote_aurora_7 = 2131757000;
    public static int colosseum_vote_aurora_7_a = 2131757001;
    public static int colosseum_vote_aurora_7_b = 2131757002;
    public static int colosseum_vote_aurora_7_c = 2131757003;
    public static int colosseum_vote_aurora_7_d = 2131757004;
    public static int colosseum_vote_aurora_8 = 2131757005;
    public static int colosseum_vote_aurora_8_a = 2131757006;
    public static int colosseum_vote_aurora_8_b = 2131757007;
    public static int colosseum_vote_aurora_8_c = 2131757008;
    public static int colosseum_vote_aurora_8_d = 2131757009;
    public static int colosseum_vote_aurora_9 = 2131757010;
    public static int colosseum_vote_aurora_9_a = 2131757011;
    public static int colosseum_vote_aurora_9_b = 2131757012;
    public static int colosseum_vote_aurora_9_c = 2131757013;
    public static int colosseum_vote_aurora_9_d = 2131757014;
    public static int colosseum_vote_aurora_10 = 2131756966;
    public static int colosseum_vote_aurora_10_a = 2131756967;
    public static int colosseum_vote_aurora_10_b = 2131756968;
    public static int colosseum_vote_aurora_10_c = 2131756969;
    public static int colosseum_vote_aurora_10_d = 2131756970;
    public static int colosseum_game_art_1 = 2131756747;
    public static int colosseum_game_art_2 = 2131756748;
    public static int colosseum_game_parade_1 = 2131756753;
    public static int colosseum_game_parade_2 = 2131756754;
    public static int colosseum_game_tug_1 = 2131756757;
    public static int colosseum_game_tug_2 = 2131756758;
    public static int colosseum_game_vote_1 = 2131756759;
    public static int colosseum_game_vote_2 = 2131756760;
    public static int colosseum_game_flame_1 = 2131756751;
    public static int colosseum_game_flame_2 = 2131756752;
    public static int colosseum_game_ball_1 = 2131756749;
    public static int colosseum_game_ball_2 = 2131756750;
    public static int colosseum_game_platform_1 = 2131756755;
    public static int colosseum_game_platform_2 = 2131756756;
    public static int commerce_item_desc_limited = 2131757111;
    public static int commerce_item_desc_limited_previous = 2131757112;
    public static int commerce_item_desc_founder_pack = 2131757109;

    public static int commerce_item_daysofnature_success = 2131757044;

    public static int commerce_item_bluesunglasses_success = 2131757043;

    public static int commerce_item_desc_fashion_starglasses = 2131757091;

    public static int commerce_item_desc_fashion_heartglasses = 2131757089;

    public static int commerce_item_desc_fashion_flameglasses = 2131757088;

    public static int commerce_item_desc_fashion_balletflats = 2131757086;

    public static int commerce_item_desc_fashion_jeans = 2131757090;

    public static int commerce_item_desc_fashion_bunnyslippers = 2131757087;

    public static int commerce_item_desc_daysofnature_pack = 2131757082;

    public static int commerce_item_desc_candles = 2131757076;

    public static int commerce_item_desc_candles_with_bonus = 2131757077;

    public static int commerce_item_desc_event_candles = 2131757085;

    public static int commerce_item_desc_covid_pack = 2131757080;

    public static int commerce_item_desc_bloom_picnicblanket = 2131757068;

    public static int commerce_item_desc_bloom_teatable = 2131757069;

    public static int commerce_item_desc_bloom_wisteriatable = 2131757070;

    public static int commerce_item_desc_bloom_leafumbrella = 2131757067;

    public static int commerce_item_desc_bloom_gardenerbody = 2131757066;

    public static int commerce_item_desc_fortune_carp = 2131757100;

    public static int commerce_item_desc_fortune_carppack = 2131757101;

    public static int commerce_item_desc_fortune_dragoncape = 2131757102;

    public static int commerce_item_desc_fortune_dragonearring = 2131757103;

    public static int commerce_item_desc_fortune_dragonrobe = 2131757104;

    public static int commerce_item_desc_fortune_muralist = 2131757105;

    public static int commerce_item_desc_fortune_orange = 2131757106;

    public static int commerce_item_desc_fortune_umbrella = 2131757108;

    public static int commerce_item_desc_fortune_pack = 2131757107;

    public static int commerce_item_desc_aurora_cape = 2131757055;

    public static int commerce_item_desc_aurora_sneakers = 2131757064;

    public static int commerce_item_desc_aurora_instrument = 2131757058;

    public static int commerce_item_desc_aurora_hair_accessory = 2131757057;

    public static int commerce_item_desc_aurora_encoresneakers = 2131757056;

    public static int commerce_item_desc_aurora_orangecape = 2131757059;

    public static int commerce_item_desc_aurora_orangedress = 2131757060;

    public static int commerce_item_desc_ap_piano = 2131757053;

    public static int commerce_item_desc_ap_pumpkin_head = 2131757054;

    public static int commerce_item_desc_ap_cape_bat = 2131757050;

    public static int commerce_item_desc_ap_cape_juggler = 2131757052;

    public static int commerce_item_desc_ap_cape_director = 2131757051;

    public static int commerce_item_desc_ap03_ultimate = 2131757047;

    public static int commerce_item_desc_ap05_ultimate = 2131757049;

    public static int commerce_item_desc_ap04_ultimate = 2131757048;

    public static int commerce_item_desc_competition_laurel = 2131757079;

    public static int commerce_item_desc_competition_greekrobe = 2131757078;

    public static int commerce_item_desc_kizuna_pack_red = 2131757110;

    public static int commerce_item_desc_feast_ballgame = 2131757092;

    public static int commerce_item_desc_feast_snowflakepin = 2131757096;

    public static int commerce_item_desc_feast_furcape = 2131757093;

    public static int commerce_item_desc_feast_wintereldercape = 2131757098;

    public static int commerce_item_desc_feast_puffercape = 2131757094;

    public static int commerce_item_desc_feast_snowboard = 2131757095;

    public static int commerce_item_desc_feast_snowglobe = 2131757097;

    public static int commerce_item_desc_feast_yetiboots = 2131757099;

    public static int commerce_item_desc_aurora_runaway_hair = 2131757062;

    public static int commerce_item_desc_aurora_runaway_body = 2131757061;

    public static int commerce_item_desc_aurora_runaway_pack = 2131757063;

    public static int commerce_item_desc_ap02_ultimate = 2131757046;

    public static int commerce_item_desc_ap02_cape = 2131757045;

    public static int commerce_item_desc_littleprince_coat = 2131757113;

    public static int commerce_item_desc_littleprince_fox = 2131757114;

    public static int commerce_item_desc_littleprince_sword = 2131757117;

    public static int commerce_item_desc_littleprince_scarf = 2131757116;

    public static int commerce_item_desc_littleprince_pack = 2131757115;

    public static int commerce_item_desc_deer_horn = 2131757083;

    public static int commerce_item_desc_deer_lotuscape = 2131757084;

    public static int commerce_item_desc_daysoflove_pack = 2131757081;

    public static int commerce_item_desc_birthday_oreo = 2131757065;

    public static int commerce_item_desc_cafe_pastryhair = 2131757071;

    public static int commerce_item_desc_cafe_pastryhat = 2131757072;

    public static int commerce_item_desc_cafe_pastrymini = 2131757073;

    public static int commerce_item_desc_cafe_pastryplush = 2131757074;

    public static int commerce_item_desc_cafe_pastrywing = 2131757075;

    public static int commerce_item_desc_love_bow = 2131757118;

    public static int commerce_item_desc_love_meteorwing = 2131757121;

    public static int commerce_item_desc_love_seesaw = 2131757122;

    public static int commerce_item_desc_love_heartstaff = 2131757120;

    public static int commerce_item_desc_love_gondola = 2131757119;
  }
}
