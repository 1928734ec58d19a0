/*
 * Gives view names int values through public static fields. Because the fields are not final, they
 * are not constant expressions: they cannot serve as switch case labels and must be compared with
 * == in if tests. The values rise strictly in step with the field order, so no two names in the
 * class share a value and an == test on a view's id tells them apart.
 */
package com.qualeza.compassvault;

public final class R$id {
    /**
     * The list starts at 2131296324 and ends at 2131296671 for viewpagerImageSlide. Gaps between
     * neighbours, such as 2131296336 to 2131296340 after btnWelcomeActivityAllow, mean a value
     * cannot be derived from its place in the list.
     */
    public static int banner1 = 2131296324;
    /**
     * btnActivityChangePasscodeSave and btnActivityFakePasscodeSave are one apart (2131296333 and
     * 2131296334), so mixing up the two names yields a neighbouring number rather than an error.
     */
    public static int btnActivityChangePasscodeSave = 2131296333;
    public static int btnActivityFakePasscodeSave = 2131296334;
    public static int btnSignup = 2131296335;
    public static int btnWelcomeActivityAllow = 2131296336;
    public static int cbNeverAskAgain = 2131296340;
    public static int cbRemember = 2131296341;
    /**
     * edtActivityChangePasscodeConfirm and edtActivityChangePasscodeNew hold adjacent values
     * 2131296368 and 2131296369, so using the wrong one of the pair silently gives the other
     * field's number.
     */
    public static int edtActivityChangePasscodeConfirm = 2131296368;
    public static int edtActivityChangePasscodeNew = 2131296369;
    /**
     * edtActivityFakePasscode has the same name that SetDummyPincodeActivity passes through R.id
     * to find its pincode input.
     */
    public static int edtActivityFakePasscode = 2131296370;
    public static int edtEdittextDialog = 2131296371;
    public static int edtEdittextDialogFolderPath = 2131296372;
    public static int edtSaveNote = 2131296373;
    public static int edtSignupConfirmPassword = 2131296374;
    public static int edtSignupPassword = 2131296375;
    public static int edtViewNote = 2131296376;
    /**
     * frameLayout_deletePin and the ten frameLayout_number fields hold the unbroken run 2131296391
     * to 2131296401. frameLayout_number0 is 2131296392, and frameLayout_numberN equals that plus
     * N; for example, frameLayout_number7 is 2131296392 + 7 = 2131296399. The run holds only while
     * these literals stay as written.
     */
    public static int frameLayout_deletePin = 2131296391;
    public static int frameLayout_number0 = 2131296392;
    public static int frameLayout_number1 = 2131296393;
    public static int frameLayout_number2 = 2131296394;
    public static int frameLayout_number3 = 2131296395;
    public static int frameLayout_number4 = 2131296396;
    public static int frameLayout_number5 = 2131296397;
    public static int frameLayout_number6 = 2131296398;
    public static int frameLayout_number7 = 2131296399;
    public static int frameLayout_number8 = 2131296400;
    public static int frameLayout_number9 = 2131296401;
    /**
     * ibPlay and ibPuase hold 2131296406 and 2131296407, and code must use ibPuase spelled exactly
     * as it stands.
     */
    public static int ibPlay = 2131296406;
    public static int ibPuase = 2131296407;
    public static int ivActivityImagePreviewLeft = 2131296422;
    public static int ivActivityImagePreviewMenu = 2131296423;
    public static int ivActivityImagePreviewPlay = 2131296424;
    public static int ivActivityImagePreviewRight = 2131296425;
    public static int ivAlbumGridActivityVideoRawThumb = 2131296426;
    public static int ivAlbumGridActivityVideoRawTick = 2131296427;
    public static int ivAlbumGridPhotoRawThumb = 2131296428;
    public static int ivAlbumGridPhotoRawTick = 2131296429;
    public static int ivAlbumsRawThumb = 2131296430;
    public static int ivAudioActivitySelect = 2131296431;
    public static int ivAudioAdd = 2131296432;
    public static int ivAudioIcon = 2131296433;
    public static int ivCustomGalleryLock = 2131296434;
    public static int ivCustomGallerySelect = 2131296435;
    public static int ivFolderActivityAdd = 2131296436;
    public static int ivMenuNoteListDelete = 2131296437;
    public static int ivMenuNoteListSelect = 2131296438;
    public static int ivNoteAdd = 2131296439;
    public static int ivPhotoVideoActivitySelect = 2131296440;
    public static int ivPhotoVideoAdd = 2131296441;
    public static int ivPhotoVideoFoldersRawThumb = 2131296442;
    public static int ivPhotoVideoFoldersRawVideo = 2131296443;
    public static int ivPhotosHiddenGridAlbumsRawThumb = 2131296444;
    public static int ivPhotosHiddenGridAlbumsRawTick = 2131296445;
    public static int ivPhotosHiddenGridAlbumsRawVideo = 2131296446;
    public static int ivSelectFolder = 2131296447;
    public static int ivVideoBack = 2131296448;
    public static int ivVideoRotate = 2131296449;
    public static int ivVideoToolbar = 2131296450;
    public static int ivVideosHiddenGridAlbumsRawThumb = 2131296451;
    public static int ivVideosHiddenGridAlbumsRawTick = 2131296452;
    public static int iv_front_image = 2131296453;
    public static int llActivityViewNoteParent = 2131296464;
    public static int llAudioActivityDelete = 2131296465;
    public static int llAudioActivityMenu = 2131296466;
    public static int llAudioActivitySelect = 2131296467;
    public static int llAudioActivityShare = 2131296468;
    public static int llAudioActivityUnlock = 2131296469;
    public static int llAudioListMenu = 2131296470;
    public static int llAudioListMenuLock = 2131296471;
    public static int llAudioListMenuSelect = 2131296472;
    public static int llCustomGalleryMenu = 2131296473;
    public static int llFullImageMenus = 2131296474;
    public static int llMenuNoteListActivity = 2131296475;
    public static int llMenuViewNote = 2131296476;
    public static int llPhotoVideoActivityDelete = 2131296477;
    public static int llPhotoVideoActivityMenu = 2131296478;
    public static int llPhotoVideoActivitySelect = 2131296479;
    public static int llPhotoVideoActivityShare = 2131296480;
    public static int llPhotoVideoActivityUnlock = 2131296481;
    public static int llPincodeView = 2131296482;
    public static int llRawDirChooser = 2131296483;
    public static int llVaultAudio = 2131296484;
    public static int llVaultNote = 2131296485;
    public static int llVaultPhoto = 2131296486;
    public static int llVaultVideo = 2131296487;
    public static int llViewMenuDelete = 2131296488;
    public static int llViewMenuEdit = 2131296489;
    public static int llViewMenuShare = 2131296490;
    /**
     * menuAudioListActivitySearch through menuVaultActivitySetting hold the gap-free run
     * 2131296496 to 2131296500.
     */
    public static int menuAudioListActivitySearch = 2131296496;
    public static int menuFullImageAnimation = 2131296497;
    public static int menuFullImageDuration = 2131296498;
    public static int menuNoteSaveSave = 2131296499;
    public static int menuVaultActivitySetting = 2131296500;
    public static int openLockView = 2131296516;
    public static int pb = 2131296518;
    public static int rlActivityImagePreview = 2131296535;
    public static int rlActivityImagePreviewBottomBar = 2131296536;
    public static int rlAlbumsRaw = 2131296537;
    /**
     * Field names mix cases, as in rlAudioRAW and rlAudioRawSELECTOR. Java names are
     * case-sensitive, so references must match these spellings exactly.
     */
    public static int rlAudioRAW = 2131296538;
    public static int rlAudioRawSELECTOR = 2131296539;
    public static int rlChangePasscode = 2131296540;
    public static int rlCompass = 2131296541;
    public static int rlCustomGalleryGrid = 2131296542;
    public static int rlCustomGalleryList = 2131296543;
    public static int rlFingerLock = 2131296544;
    public static int rlNoteRaw = 2131296545;
    public static int rlNoteRawSELECTOR = 2131296546;
    public static int rlPrivacyPolicy = 2131296547;
    public static int rlRateUs = 2131296548;
    public static int rlSetFakePasscode = 2131296549;
    public static int rlShareApp = 2131296550;
    public static int rlTrans = 2131296551;
    public static int rlvideoplayer = 2131296552;
    public static int rvAudioHiddenActivity = 2131296553;
    public static int rvAudioList = 2131296554;
    public static int rvCustomGalleryGrid = 2131296555;
    public static int rvCustomGalleryList = 2131296556;
    public static int rvLayoutDirChooser = 2131296557;
    public static int rvNotesList = 2131296558;
    public static int rvPhotoVideoMainActivity = 2131296559;
    public static int rvPhotosVideosActivity = 2131296560;
    public static int sbSongProgress = 2131296561;
    public static int swFingerLock = 2131296593;
    /**
     * toolBarActivityViewNote through toolBarNoteList spell toolBar with a capital B, while
     * toolbar and the toolbarActivityFakePasscode and toolbarSetting fields do not. A reference
     * with the other casing does not compile.
     */
    public static int toolBarActivityViewNote = 2131296617;
    public static int toolBarAudioList = 2131296618;
    public static int toolBarCreateNote = 2131296619;
    public static int toolBarNoteList = 2131296620;
    /**
     * toolbar (2131296621) is a separate field from toolbarActivityFakePasscode (2131296622),
     * which is the name SetDummyPincodeActivity uses when it sets its support action bar.
     */
    public static int toolbar = 2131296621;
    public static int toolbarActivityFakePasscode = 2131296622;
    public static int toolbarSetting = 2131296623;
    public static int toolbarSettingChangePasscode = 2131296624;
    public static int tvActivityViewNote = 2131296627;
    public static int tvActivityViewNoteDate = 2131296628;
    public static int tvAlbumsRawCount = 2131296629;
    public static int tvAlbumsRawFolderName = 2131296630;
    public static int tvAudioAlbum = 2131296631;
    public static int tvAudioEmpty = 2131296632;
    public static int tvAudioListActivityEmptyText = 2131296633;
    public static int tvAudioName = 2131296634;
    public static int tvAudioSize = 2131296635;
    public static int tvChangePincodeCurrent = 2131296636;
    public static int tvCurrentDuration = 2131296637;
    public static int tvCustomGalleryListEmptyText = 2131296638;
    public static int tvDegree = 2131296639;
    /**
     * tvDummyPincodeCurrent is the name SetDummyPincodeActivity uses for the label that shows or
     * hides the stored dummy pincode.
     */
    public static int tvDummyPincodeCurrent = 2131296640;
    public static int tvFolderEmpty = 2131296641;
    public static int tvFullImageMenuDelete = 2131296642;
    public static int tvFullImageMenuRotate = 2131296643;
    public static int tvFullImageMenuShare = 2131296644;
    public static int tvFullImageMenuUnhide = 2131296645;
    public static int tvLayoutDirChooser = 2131296646;
    public static int tvLoginHint = 2131296647;
    public static int tvLoginPassword = 2131296648;
    public static int tvNoteDateRAW = 2131296649;
    public static int tvNoteDetailRAW = 2131296650;
    public static int tvNoteEmpty = 2131296651;
    public static int tvPhotoVideoEmpty = 2131296652;
    public static int tvPhotoVideoFoldersRawFoldeName = 2131296653;
    public static int tvProgressViewCounter = 2131296654;
    public static int tvProgressViewPercentageCounter = 2131296655;
    public static int tvRawDirChooser = 2131296656;
    public static int tvSongName = 2131296657;
    public static int tvTotalDuration = 2131296658;
    public static int tvVaultLocation = 2131296659;
    public static int videoView = 2131296665;
    public static int viewpagerImageSlide = 2131296671;

    /**
     * The private constructor blocks instantiation from outside, so the fields are reached only
     * through the class name.
     */
    private R$id() {
    }
}
