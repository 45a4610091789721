package com.dormerel.juniorhelp.common;

import android.os.Environment;

/**
 * 本类保存一些配置内容：
 * 1、关于文件路径
 * 2、关于数据库
 * 3、预设变量
 * 4、关于SharedPreferences
 * 5、SD卡缓存清空配置
 */
public final class AppConstants
{
	/**
	 * 根目录
	 */
	public static final String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/wordsjuniorhelp";

	
	/**
	 * 服务器地址
	 */
	public static String serverUrl = "http://english-server.example:8080";
	
	/**
	 * 本地应用文件路径
	 * @property appDirName
	 */
	public static String appDirName = "/englishjuniorhelp";
	
	
	/**
	 * 保存单词偏好设置的对象名字
	 * @property wordsPrefName
	 */
	public static String wordsPrefName = "words_pref_name";
	
	/**
	 * 保存txt文本文件的后缀名称
	 * @property txtSuffix
	 */
	public static String txtSuffix = ".txt";
	
	/**
	 * 保存mp3文件的后缀名称
	 * @property mp3Suffix
	 */
	public static String mp3Suffix = ".mp3";
	
	/**
	 * 保存单词音频文件路径的额外目录名字
	 * @property extraPath
	 */
	public static String extraPath = "";
	
	/**
	 * 手机上保存的一些偏好设置的名称
	 * @property prefName
	 */
	public static String prefName = "english_junior_help_pref";
	
	
	/**
	 * 保存应用主目录
	 * @property rootPathKey
	 */
	public static String rootPathKey = "root_path";
	
	
	
	/**
	 * 保存【单词隨堂练】音频的下载数量
	 * @property downloadCountWordBookKey
	 */
	public static String downloadCountWordBookKey = "downloadcount_word_book";
	
	/**
	 * 保存【考试单词】音频的下载数量
	 * @property downloadCountWordExamKey
	 */
	public static String downloadCountWordExamKey = "downloadcount_word_exam";
	
	/**
	 * 保存【课本】音频的下载数量
	 * @property downloadCountBookKey
	 */
	public static String downloadCountBookKey = "downloadcount_book";
	
	/**
	 * 保存【听力】音频的下载数量
	 * @property downloadCountListenKey
	 */
	public static String downloadCountListenKey = "downloadcount_listen";
	
	/**
	 * 标示点击夜间模式图标
	 * @property clickNightKey
	 */
	public static String clickNightKey = "click_night";
	
	/**
	 * 标示点击版本图标
	 * @property clickVersion03Key
	 */
	public static String clickVersion03Key = "click_version03";
	
	/**
	 * 标示点击新旧版本切换
	 * @property clickOldNewKey
	 */
	public static String clickOldNewKey = "click_old_new";
	
	
	/**
	 * 标示单词播放界面底部的图标是否改变过
	 * @property bottomNew03Key
	 */
	public static String bottomNew03Key = "bottomnew4_03";
	
	/**
	 * 考试单词zk4版本的标志
	 * @property examZk4Key
	 */
	public static String examZk4Key = "exam_zk4";
	
	/**
	 * 底部悬浮按钮的操作功能
	 * @property explainControlKey
	 */
	public static String explainControlKey = "explain_control";
	
	
	/**
	 * 标示进阶宝的新标示
	 * @property jjbNewTagKey
	 */
	public static String jjbNewTagKey = "jjb_new_tag";
	
	/**
	 * 标示生词本是否有数据
	 * @property newWordHaveDataKey
	 */
	public static String newWordHaveDataKey = "neweord_havedata";
	
	/**
	 * 标示更多菜单图标是否显示new图标的标志位
	 * @property morePathNewKey
	 */
	public static String morePathNewKey = "more_path_new";
	
	
	/**
	 * 显示积分升级界面图标标志
	 * @property showPointsLayoutKey
	 */
	public static String showPointsLayoutKey = "show_points_layout";
	
	
	/**
	 * 标示是否付费用户
	 * @property payUserKey
	 */
	public static String payUserKey = "pay_user";
	
	
	/**
	 * 播放单词时所选的册
	 * @property playWordTermKey
	 */
	public static String playWordTermKey = "playword_term3";
	public static String readTipCountKey = "read_tip_count";
	
	
	/**
	 * 提示版本变更
	 * @property changeVersionTipKey
	 */
	public static String changeVersionTipKey = "change_version_tip";
	
	
	
	
	/**
	 * 保存网络请求的地址
	 * @property urlIpUse08Key
	 */
	public static String urlIpUse08Key = "url_ip_use08";
	
	/**
	 * 日间或者夜间的模式
	 * @property nightDayKey
	 */
	public static String nightDayKey = "night_day02";
	
	
	/**
	 * 课本版本
	 * @property bookVersionKey
	 */
	public static String bookVersionKey = "book_version";
	
	
	/**
	 * 考试单词版本
	 * @property examWordVersionKey
	 */
	public static String examWordVersionKey = "exam_word_version";
	
	
	/**
	 * 添加控制出现过的词条提示
	 * @property controlAddTipKey
	 */
	public static String controlAddTipKey = "control_add_tip";
	
	/**
	 * 添加到控制过的词条界面，然后加入到那些词条中的提示用户标志
	 * @property controlAddTipWordKey
	 */
	public static String controlAddTipWordKey = "control_add_tip_word";
	
	/**
	 * 听力循环次数
	 * @property listenLoopCount
	 */
	public static int listenLoopCount = 5;
	
	/**
	 * 复习句子级别的听力正确次数
	 * @property reviewCount
	 */
	public static int reviewCount = 5;
	
	/**
	 * 播放模式的默认值
	 * @property defaultPlayMode
	 */
	public static int defaultPlayMode = 2;
	
	
	/**
	 * SD卡缓存的最大值
	 * @property maxCacheSize
	 */
	public static int maxCacheSize = 5;
	
	
	/**
	 * 批量选择下载时每页显示课文的个数
	 * @property pageSize
	 */
	public static int pageSize = 5;
	
	
	/**
	 * 存放仁爱版单词音频
	 * @property rabWordsPath
	 */
	public static String rabWordsPath;
	
	/**
	 * 存放牛津译林版单词音频
	 * @property njbWordsPath
	 */
	public static String njbWordsPath;
	
	
	/**
	 * 存放外研社版单词音频
	 * @property wysWordsPath
	 */
	public static String wysWordsPath;
	
	
	/**
	 * 存放冀教版单词音频
	 * @property jjbWordsPath
	 */
	public static String jjbWordsPath;
	
	
	/**
	 * 存放2015版中考单词音频
	 * @property examNewWordsPath
	 */
	public static String examNewWordsPath;
	
	
	/**
	 * 存放书籍数据的目录
	 * @property dataPath
	 */
	public static String dataPath;
	
	
	/**
	 * 存放牛津译林版课文音频
	 * @property njbBooksPath
	 */
	public static String njbBooksPath;
	
	
	/**
	 * 存放仁爱版课文音频
	 * @property rabBooksPath
	 */
	public static String rabBooksPath;
	
	
	/**
	 * 存放外研社版课文音频
	 * @property wysBooksPath
	 */
	public static String wysBooksPath;
	
	/**
	 * No value is set in this class, so this stays null until assigned at run time, as do the
	 * other path fields without an initializer.
	 */
	public static String newBooksPath;
	
	/**
	 * 存放mp3音频
	 * @property mp3Path
	 */
	public static String mp3Path;
	
	
	/**
	 * 存放人教版单词音频
	 * @property wordBookPath
	 */
	public static String wordBookPath;
	
	/**
	 * 存放中考听力音频
	 * @property listenPath
	 */
	public static String listenPath;
	
	
	/**
	 * Also null until assigned; nothing in this class derives it from rootDir or storagePath.
	 */
	public static String jjbBooksPath;
	
	/**
	 * 存放数据库文件的目录
	 * @property storagePath
	 */
	public static String storagePath;
	
	
	/**播放音频**/
	/**
	 * 作为action名字，来区别不同的动作
	 */
	public static String clickItemPlayerAction = "click.item.player";
	/**
	 * Each action string is what tells one action from another, so every value here must stay
	 * distinct from the rest, and sender and receiver must use the same constant.
	 */
	public static String clickPauseAction = "click.pause";
	public static String clickPlayerAction = "click.player";
	public static String mediaCurAction = "media.cur";
	public static String btnChangeSourceAction = "btn.change.source";
	
	/**
	 * Completion actions, kept apart from the click actions above by their distinct strings.
	 */
	public static String completeStartServiceAction = "complete.start.service";
	public static String completeMediaPlayAction = "complete.mediaplay";
	
	/**
	 * Like the other action names, changing this value means the matching sender and receiver must
	 * change together.
	 */
	public static String clickSharePointsAction = "click.share.points";
	
	/**
	 * 作为Intent名字，用来传递参数，不同的action传递的数据可能不一样
	 */
	/**何种数据源的音频文件**/
	public static String dataSourceKey = "dataSource";
	
	/**
	 * 当前音频播放的进度
	 */
	public static String mediaCurPositionKey = "mediaCurPosition";
	
	/**当前播放的点击时间**/
	public static String clickPlayTimeKey = "clickPlayTime";
	
	/**
	 * 当前播放的册的索引
	 */
	public static String termIndexKey = "termIndex";
	
	/**
	 * Intent extra key read alongside termIndexKey; the key string must match on the sending and
	 * receiving side.
	 */
	public static String termNameKey = "termName";
	
	
	/**
	 * 单元数据
	 */
	public static String unitNameKey = "unitName";
	
	/**
	 * Intent extra key for the unit index, the counterpart of unitNameKey above.
	 */
	public static String unitIndexKey = "unitIndex";
	
	/**
	 * 列表中点击的item位置
	 */
	public static String unitListPosKey = "unitlistpos";
	
	
	
	/**
	 * 当前播放的标点值
	 */
	public static String addValueKey = "addValue";
	
	/**
	 * 作为intent的key，用于保存音频文件的路径
	 */
	public static String wordPathKey = "wordPath";
	
	/**
	 * 作为intent的key，用于保存raw的id
	 */
	public static String wordRawIdKey = "wordRawId";
	
	/***************SharedPreference系列******************************/
	/**
	 * 标示听力页面显示字体
	 */
	public static String textFontKey = "textfont";
	
	/**
	 * 标示听力页面显示字体大小
	 */
	public static String textSizeKey = "textsize03";
	
	/**
	 * 标示词汇播放页面style
	 */
	public static String playStyleWordKey = "playStyle_word";
	
	/**
	 * 标示书籍播放页面style
	 */
	public static String playStyleBookKey = "playStyle_book";
	
	
	/**
	 * 标示第一次打开app时的情况
	 * @property firstOpenStartKey
	 */
	public static String firstOpenStartKey = "firstopenstart12";
	/**
	 * A separate SharedPreferences key from firstOpenStartKey, so a flag stored under one is not
	 * seen under the other. Changing either string makes earlier saved values unreachable.
	 */
	public static String firstOpenStartKey13 = "firstopenstart13";
	/**
	 * SharedPreferences key; renaming it loses the value already stored under the old name.
	 */
	public static String startAddKey = "start_add";
	
	
	/**
	 * 标示第一次播放单词时的提示
	 * @property firstOpenPlayWordsKey
	 */
	public static String firstOpenPlayWordsKey = "firstopenplay_words";
	
	
	/**
	 * 标示书籍列表中点击播放按钮时候的提示
	 * @property firstOpenPlayBookKey
	 */
	public static String firstOpenPlayBookKey = "firstopenplay_book";
	
	/**
	 * 标示添加生词后生词本是否有数据
	 * @property firstNewWordHasDataKey
	 */
	public static String firstNewWordHasDataKey = "firstnewwordhavedata";
	
	/**
	 * 标示滑动手势的提示
	 * @property flingTipKey
	 */
	public static String flingTipKey = "fling_tip";
}
