/*
 * Collects fixed names and numbers shared across the program: keys for looking up configuration
 * entries, session attribute names, field names for results sent back to the front end, numeric
 * status codes for upload and version-control steps, connection-pool property names and
 * data-source names. Only the path separator is computed, and only one member is mutable, so
 * nothing here depends on call order.
 */
package com.vellezo.DragonCall2.googlebilling;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ConstantUtil {
	public final static String ENCODING = "UTF-8";
	public final static String MAIN_PREFIX = "main_prefix"; //系统根路径web变量
	public final static String SYSTEMIP = "systemIp"; //系统ip访问路径
	public final static String SYSTEMDOMAIN = "systemDomain"; //系统域名访问路径
	
	
	/* 业务无关的配置项 */
	public final static String CONFIG_RESOURCES = "resources.config"; //常量配置文件
	public final static String RESOURCES_MESSAGES = "resources.bundle.messages"; //props信息配置名
	
	/**
	 * Read from the JVM's file.separator property once, when the class loads, so paths built with
	 * it follow the running system, for example '/' on Android or Unix.
	 */
	public final static String SEPARATOR = System.getProperty("file.separator");
	
	/* SVN */
	public final static String CLIENTCONFIG_FILE = "clientconfig_file"; //client配置文件路径
	public final static String VERSION_FILE = "versionFile"; //版本文件存放路径
	public final static String SVNSAVEPATH = "svn_savepath"; //svn checkout文件存放路径
	public final static String VERSIONUPDATE_FILE = "versionupdate_file";//更新文件配置文件存放路径
	public final static String SHELL_FILE = "shellFile";//更新脚本配置文件存放路径
	
	/* 允许上传访问文件类型配置 */
	public final static String FILE_DIR = "dir";
	/**
	 * Upload size ceiling of 10,000,000, with png as the only listed extension; codes 6 and 7
	 * further down name the size and extension failures.
	 */
	public final static long allowUploadFileMaxSize = 10000000;
	public final static String[] allowUploadFileExtendName = {"png"};
	
	/* 权限缓存 */
	public final static String MENU_CACHE = "menu_cache";
	public final static String PERMISSION_ROOTID = "root"; //标示id
	
	/* session常量 */
	public final static String SESSION_USER = "user";
	public final static String SESSION_CURRENT_TIME = "currentTime";
	
	/**
	 * 5 * 60 * 60 = 18000, which is five hours when read as seconds.
	 */
	public final static int SESSION_TIMEOUT = 5 * 60 * 60;/* session时间，暂时设置为5小时 */
	
	public final static String WELCOMEPAGE = "/index.jsp";//欢迎页
	
	/* CAS配置 */
	public final static String CAS_ASSERTION = "_const_cas_assertion_";
	public final static String LOGOUT_URL = "/logout.do";
	public final static String LOGOUT_CASURL_KEY = "casLogoutUrl";

	
	/* ccs产品在usercenter里注册成的应用的认证信息 */
	public final static String CCS_PUBLICKEY = "ccsPublicKey";
	public final static String CCS_STATUSURL = "ccsStatusUrl";
	public final static String CCS_GETAPPINFOURL = "ccsGetAppInfoUrl";
	
	/* 自定义前台返回结果 */
	public final static String RETURN_FLAG = "flag"; //是否成功
	public final static String RETURN_STATE = "state"; //右方提示图标样式
	public final static String RETURN_MESSAGE = "message"; //提示信息
	public final static String RETURN_SUCCESS = "success";
	/* 前台返回分页结果 */
	public final static String RETURN_COUNT = "total";
	public final static String RETURN_ROWS = "rows";
	
	/* 服务器错误信息标示码 */
	public final static Integer SVN_OP_SUCCESS_FLAG = 0;/* 成功 */
	public final static Integer SVN_LOAD_CONFIG_FAIL_FLAG = 1;/* svn配置文件加载异常 */
	public final static Integer SVN_CHECK_FAIL_FLAG = 3;/* 检查失败 */
	public final static Integer SVN_ADD_FAIL_FLAG = 4;/* ftp上传失败 */
	public final static Integer SVN_UPDATE_FAIL_FLAG = 5;/* svn上传失败 */
	public final static Integer FILE_UPLOAD_FILE_EXTEND_MAXSIZE_FLAG = 6; /* 文件上传过程文件大小异常 */
	public final static Integer FILE_UPLOAD_EXTEND_NAME_DENY_FLAG = 7;/* 文件上传过程文件扩展名异常 */
	
	public final static Integer DEFAULT_PAGESIZE = 10;/* 默认数据库查询条数 */
	/**
	 * The only mutable member: one HashMap from String to Date that every caller shares for the
	 * life of the class, with no locking of its own.
	 */
	public static Map<String,Date> CURRENT_TIME_MAP = new HashMap<String, Date>();
	
/* 数据库连接池相关 */
	public final static String C3P0_ACQUIREINCREMENT = "c3p0.acquireIncrement"; //连接池每次增加的连接数
	public final static String C3P0_AUTOCOMMITONCLOSE = "c3p0.autoCommitOnClose"; //连接池关闭时是否主动提交
	public final static String C3P0_IDLECONNECTIONTESTPERIOD = "c3p0.idleConnectionTestPeriod"; //检查周期
	public final static String C3P0_INITIALPOOLSIZE = "c3p0.initialPoolSize"; //连接池初使化连接数
	public final static String C3P0_MAXIDLETIME = "c3p0.maxIdleTime"; //最大空闲时间
	public final static String C3P0_MAXPOOLSIZE = "c3p0.maxPoolSize"; //连接池中连接最大个数
	public final static String C3P0_MAXSTATEMENTS = "c3p0.maxStatements"; //预编译sql语句缓存个数
	public final static String C3P0_MINPOOLSIZE = "c3p0.minPoolSize"; //连接池中连接最小个数

	/* 多数据源相关 */
	public final static String DATASOURCE_NAME_PREFIX = "dataSource_"; //Map contains key前缀
	/**
	 * Equals DATASOURCE_NAME_PREFIX plus 'ch', so it has the same key format as the other
	 * data-source names.
	 */
	public final static String DEFAULT_DATASOURCE = "dataSource_ch";
	
	/* 实现了ibaticdao功能的实体类的存放包及id属性名 */
	public final static String ENTITY_PATH = "com.lianwei.common.entity"; //实体类存放包路径
	/**
	 * Name of the identifier property on entity classes in ENTITY_PATH.
	 */
	public final static String ENTITY_KEY = "id";
}
