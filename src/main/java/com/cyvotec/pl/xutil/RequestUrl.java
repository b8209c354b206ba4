/*
 * Holds the fixed request addresses for the app's server calls as string constants. Most constants
 * join the private URL base, which already ends in "?", with an "a=<action>" query parameter. The
 * share constants use the separate SHAREURL base instead. The help constants add a second
 * parameter after "&" to pick a "key" page. A few constants are full literal addresses rather than
 * derived ones: the captcha address and the three LOAD_ attachment bases. Editing URL or SHAREURL
 * therefore leaves those literals unchanged.
 */
package com.cyvotec.pl.xutil;

/**
 * Only static final String fields are declared here, so the class holds no state and needs no
 * instance. Every derived value joins a literal onto another compile-time constant, which makes it
 * a compile-time constant too. Java inlines such constants into the classes that read them, so
 * callers must be recompiled after a base changes. For example, MOBILE_CODE is URL followed
 * directly by "a=getcode", with no separator added, because URL already ends in "?". Some names
 * resolve to identical strings: PARTYGIFTS_BALANCE and PARTYGIFT_BALANCE both end in
 * "a=party_order_yu". Any parameter appended after these values must begin with "&".
 */
public class RequestUrl {
    /**
     * 请求地址
     */
    private static final String URL = "https://203.0.113.10/api.php?";
    /**
     * 分享地址
     */
    private static final String SHAREURL = "http://www.share.example/api.php?";
    /**
     * 获取图形验证码
     */
    public static final String GRAPHIC_VERIFICATIONCODE = "https://203.0.113.10/api.php?m=member&c=misc&a=captcha";
    /**
     * 获取手机验证码
     */
    public static final String MOBILE_CODE = URL + "a=getcode";
    /**
     * 手机解绑验证码
     */
    public static final String MOBILEPHONEBINDING_CODE = URL + "a=member_unbind_mobile_code";
    /**
     * 用户注册
     */
    public static final String REGISTER = URL + "a=register";
    /**
     * 用户登录
     */
    public static final String LODIN = URL + "a=login";
    /**
     * 忘记密码
     */
    public static final String FORGETPASSWORD = URL + "a=forget";
    /**
     * 第三方登陆
     */
    public static final String OTHERLOGIN = URL + "a=umeng_login";
    /**
     * 首页轮播图
     */
    public static final String CAROUSEL_ADVERTISING = URL + "a=index_slider";
    /**
     * 活动轮播图
     */
    public static final String PLAY_ADVERTISEMENT = URL + "a=act_slider";
    /**
     * 参与活动
     */
    public static final String INVITED = URL + "a=act_join";
    /**
     * 活动详情评论
     */
    public static final String PLAY_EVALUATE = URL + "a=act_comment";
    /**
     * 活动详情评论列表
     */
    public static final String PLAY_EVALUATELIST = URL + "a=act_comment_list";
    /**
     * 参与状态检测
     */
    public static final String ISAGREE_PLAY = URL + "a=act_join_check";
    /**
     * 发布活动
     */
    public static final String ABOUT_PLAY = URL + "a=act_add";
    /**
     * 活动列表
     */
    public static final String ABOUTPLAY_LIST = URL + "a=act_list";
    /**
     * 活动内容
     */
    public static final String PLAY_CONTENT = URL + "a=act_view";
    /**
     * 终止活动
     */
    public static final String PLAY_END = URL + "a=act_stop";
    /**
     * 加载图片
     */
    public static final String LOAD_IMAGE = "http://203.0.113.10/attachment/covers/";
    /**
     * 加载广告图
     */
    public static final String LOAD_ADVERTISEMENT = "http://203.0.113.10/attachment/block/";
    /**
     * 加载头像
     */
    public static final String LOAD_HEAD = "http://203.0.113.10/attachment/avatar/";
    /**
     * 我参与的活动列表
     */
    public static final String MYPLAYINVITED_LIST = URL + "a=act_my_join";
    /**
     * 我发布的活动列表
     */
    public static final String MYPLAYPUBLISH_LIST = URL + "a=act_my_publish";
    /**
     * 活动报名列表
     */
    public static final String PLAYJOIN_LIST = URL + "a=act_join_list";
    /**
     * 点赞
     */
    public static final String COMMODITY_COLLECTION = URL + "a=fav_add";
    /**
     * 取消点赞
     */
    public static final String COMMODITY_CANCELCOLLECTION = URL + "a=fav_del";
    /**
     * 店铺收藏
     */
    public static final String STORE_COLLECTION = URL + "a=fav_sadd";
    /**
     * 店铺收藏列表
     */
    public static final String STORECOLLECTION_LIST = URL + "a=fav_slist";
    /**
     * 取消店铺收藏
     */
    public static final String STORE_CANCELCOLLECTION = URL + "a=fav_sdel";
    /**
     * 查看活动参与人信息
     */
    public static final String SEE_ACTORMEMBERINFO = URL + "a=act_joiner";

    /**
     * 商家列表
     */
    public static final String BUSINESS_LIST = URL + "a=shop_list";
    /**
     * 商家详情
     */
    public static final String BUSINESS_DETAILS = URL + "a=shop_view";
    /**
     * 推荐商家列表
     */
    public static final String RECOMMENDBUSINESS_LIST = URL + "a=hot_shop";
    /**
     * 商家首推
     */
    public static final String GOLD_MERCHANT = URL + "a=index_king";

    /**
     * 商家商品列表
     */
    public static final String BUSINESSPRODUCT_LIST = URL + "a=shop_products";
    /**
     * 分类列表
     */
    public static final String CHILDREN_SORT = URL + "a=cats";
    /**
     * 商品评论列表
     */
    public static final String COMMENT_LIST = URL + "a=comment_list";
    /**
     * 商品收藏/点赞列表
     */
    public static final String LIKE_LIST = URL + "a=like_list";
    /**
     * 热门搜索
     */
    public static final String SEARCH_HOT = URL + "a=search_hot";

    /**
     * 用户协议
     */
    public static final String USER_AGREEMENT = URL + "a=help&key=agreement";
    /**
     * 使用帮助
     */
    public static final String USER_HELP = URL + "a=help&key=help";
    /**
     * 法律声明
     */
    public static final String LEGAL_DECLARATION = URL + "a=help&key=law";
    /**
     * 提交反馈
     */
    public static final String FEEDBACK = URL + "a=feedback";
    /**
     * 商务合作
     */
    public static final String TO_COOPERATE = URL + "a=cooperate";
    /**
     * 收藏列表
     */
    public static final String COMMODITYCOLLECTION_LIST = URL + "a=fav_list";
    /**
     * 上传头像
     */
    public static final String UPLOAD_AVATAR = URL + "a=member_upload_avatar";
    /**
     * 编辑个人信息
     */
    public static final String EDITPERSONINFORMATION = URL + "a=member_edit_info";
    /**
     * 获取个人信息
     */
    public static final String GET_PERSONINFORMATION = URL + "a=member_info";
    /**
     * 消费记录列表
     */
    public static final String RECORDSCONSUMPTION_LIST = URL + "a=member_consume_list";

    /**
     * 手机绑定
     */
    public static final String BOUND_PHONE = URL + "a=member_bind_mobile";
    /**
     * 手机解绑
     */
    public static final String UNBOUND_PHONE = URL + "a=member_unbind_mobile";
    /**
     * 重置登录密码
     */
    public static final String MODIFY_PASSWORD = URL + "a=member_reset_password";
    /**
     * 消息列表
     */
    public static final String MESSAGE_LIST = URL + "a=msg_list";
    /**
     * 标记已读
     */
    public static final String MESSAGE_READ = URL + "a=msg_read";
    /**
     * 未读消息数
     */
    public static final String MESSAGE_COUNT = URL + "a=msg_count";
    /**
     * 积分说明
     */
    public static final String BONUS_NOTES =URL+"a=help&key=bonus";
    /**
     * 重置支付密码
     */
    public static final String MODIFY_PAYPASSWORD = URL + "a=member_reset_pay_password";
    /**
     * 忘记支付密码
     */
    public static final String FORGET_PAYPASSWORD = URL + "a=member_forget_pay_password";

    /**
     * 充值余额——支付宝支付
     */
    public static final String BALANCERECHARGE_ALIPAY = URL + "a=yu_order_alipay";
    /**
     * 充值余额——微信支付
     */
    public static final String BALANCERECHARGE_WECHAT = URL + "a=yu_order_wx";
    /**
     * 积分兑换
     */
    public static final String BONUS_EXCHANGE = URL + "a=bonus_exchange";
    /**
     * 积分兑换记录
     */
    public static final String EXCHANGERECORD_LIST = URL + "a=bonus_log";
    /**
     * 积分兑换列表
     */
    public static final String BONUSCOMMODITY_LIST = URL + "a=bonus_gift_list";
    /**
     * 积分兑换商品详情
     */
    public static final String BONUS_PRODUCTDETAILS = URL + "a=bonus_gift_view";
    /**
     * 积分转换余额
     */
    public static final String BONUS_SWITCHBALANCE = URL + "a=bonus_yu";

    /**
     * 竞拍商品列表
     */
    public static final String BID_LiST = URL + "a=bid_list";
    /**
     * 竞拍商品内容
     */
    public static final String BID_CONTENT = URL + "a=bid_view";
    /**
     * 竞拍商品详情
     */
    public static final String BID_DETAIL = URL + "a=bid_detail";
    /**
     * 获取竞拍码
     */
    public static final String GET_BIDNUM = URL + "a=bid_num_get";
    /**
     * 竞拍商品购买——余额
     */
    public static final String BID_BALANCEBUY = URL + "a=bid_order_yu";
    /**
     * 竞拍商品购买——微信
     */
    public static final String BID_WECHATBUY = URL + "a=bid_order_wx";
    /**
     * 竞拍商品购买——阿里
     */
    public static final String BID_ALIPAYBUY = URL + "a=bid_order_alipay";
    /**
     * 我的竞拍列表
     */
    public static final String My_BIDLIST = URL + "a=bid_my_list";
    /**
     * 竞拍商品订单
     */
    public static final String BID_QUERYORDER = URL + "a=bid_order_info";
    /**
     * 竞拍订单列表
     */
    public static final String BIDQUERYORDER_LIST = URL + "a=bid_order_list";
    /**
     * 竞拍分享
     */
    public static final String BIDSHOP_SHARE = SHAREURL + "a=bid_share";
    /**
     * 竞拍码查询
     */
    public static final String BIDNUMBER_QUERY = URL + "a=bid_num";
    /**
     * 竞拍广告页
     */
    public static final String BID_ADVERTISEMENT = URL + "a=bid_slider";
    /**
     * 竞拍期数
     */
    public static final String LOTTERY_RECORD=URL+"a=bid_qi";


    /**
     * 拼店商品列表
     */
    public static final String SPELL_LIST = URL + "a=ping_list";
    /**
     * 拼店商品详情
     */
    public static final String SPELL_CONTENT = URL + "a=ping_view";
    /**
     * 发起拼店
     */
    public static final String SPELL_BALANCEBUY = URL + "a=ping_order_yu";
    /**
     * 发起拼店
     */
    public static final String SPELL_WECHATBUY = URL + "a=ping_order_wx";
    /**
     * 发起拼店
     */
    public static final String SPELL_ALIPAYBUY = URL + "a=ping_order_alipay";
    /**
     * 拼店套餐详情
     */
    public static final String SPELLPACKAGE_DETAILS = URL + "a=ping_setmeal";

    /**
     * 竞拍套餐详情
     */
    public static final String PACKAGE_DETAILS = URL + "a=bid_setmeal";

    /**
     * 我的拼店订单
     */
    public static final String MY_SPELLLIST = URL + "a=ping_order_list";
    /**
     * 拼店分享
     */
    public static final String SPELLSHOP_SHARE = SHAREURL + "a=ping_share";
    /**
     * 拼店轮播图
     */
    public static final String PIN_ADVERTISEMENT = URL + "a=ping_slider";
    /**
     * 拼店商品详情
     */
    public static final String PIN_DETAIL = URL + "a=ping_detail";
    /**
     * 我的拼团
     */
    public static final String SPELL_MYGROUP = URL + "a=ping_my_tuan";

    /**
     * 拼店终止
     */
    public static final String SPELL_STOPGROUP =URL + "a=ping_finish";

    /**
     * 拼店申请退款
     */
    public static final String APPLY_REFUND =URL + "a=ping_refund";
    /**
     * 退款列表
     */
    public static final String REFUND_LIST =URL + "a=refund_list";

    /**
     * 超级团购(精选)列表
     */
    public static final String SUPERBUSINESS_LIST = URL + "a=super_list";
    /**
     * 超级团购(精选)详情
     */
    public static final String SUPERBUSINESS_DETAILS = URL + "a=super_view";
    /**
     * 超级团购(精选)轮播图
     */
    public static final String SUPERGROUP_ADVERTISEMENT = URL + "a=super_slider";
    /**
     * 发布超级团购
     */
    public static final String SUPER_BUY=URL+"a=super_add";
    /**
     * 我发布的超级团购
     */
    public static final String MYSUPER_LIST=URL+"a=super_my_list";
    /**
     * 超级团购(精选)详情
     */
    public static final String SUPER_DETAIL = URL + "a=super_detail";
    /**
     * 我的消费券列表
     */
    public static final String CONSUMPTION_LIST=URL+"a=ticket_list";
    /**
     * 我的消费券码
     */
    public static final String CONSUMPTION_QRCODE=URL+"a=ticket_qrcode";
    /**
     * 我的优惠券列表
     */
    public static final String DISCOUNT_LIST=URL+"a=discount_ticket_list";
    /**
     * 我的优惠券码
     */
    public static final String DISCOUNT_QRCODE=URL+"a=discount_ticket_view";
    /**
     * 使用优惠券码
     */
    public static final String DISCOUNT_USE=URL+"a=discount_ticket_use";
    /**
     * 便利——余额支付
     */
    public static final String PARTYGIFTS_BALANCE = URL + "a=party_order_yu";
    /**
     * 便利——微信支付
     */
    public static final String PARTYGIFTS_WECHAT = URL + "a=party_order_wx";
    /**
     * 便利——阿里支付
     */
    public static final String PARTYGIFTS_ALIPAY = URL + "a=party_order_alipay";
    /**
     * 消费券评论
     */
    public static final String ASSESS = URL + "a=ticket_comment";
    /**
     * 消费券评论列表
     */
    public static final String ALREADYASSESS_LIST=URL+"a=ticket_comment_list";

    /**
     * 便利——酒店列表
     */
    public static final String HOTEL_LIST=URL+"a=shop_room_list";
    /**
     * 便利——广告列表
     */
    public static final String HOTEL_ADVERTISEMENT=URL+"a=room_slider";
    /**
     * 便利——快捷直拼列表
     */
    public static final String PARTY_LIST=URL+"a=party_list";
    /**
     * 便利——快捷直拼商品列表
     */
    public static final String PARTYCOMMODITY_LIST=URL+"a=party_pdt_list";
    /**
     * 便利——快捷直拼商品详情
     */
    public static final String PARTYDETAILS_COMMODITY=URL+"a=party_view";
    /**
     * 便利——快捷直拼广告列表
     */
    public static final String PARTY_ADVERTISEMENT=URL+"a=party_slider";
    /**
     * 便利——发布商品
     */
    public static final String PARTY_RELEASE=URL+"a=party_add";
    /**
     * 便利——发布商品支付阿里
     */
    public static final String PARTYGIFT_ALIPAY=URL+"a=party_order_alipay";
    /**
     * 便利——发布商品支付微信
     */
    public static final String PARTYGIFT_WECHAT=URL+"a=party_order_wx";
    /**
     * 便利——发布商品支付余额
     */
    public static final String PARTYGIFT_BALANCE=URL+"a=party_order_yu";
    /**
     * 便利——快捷直拼金额排行榜
     */
    public static final String TOP_MONEY=URL+"a=party_top_money";
    /**
     * 便利——快捷直拼送礼活动排行榜
     */
    public static final String GIT_RECORD=URL+"a=party_top_gift";
    /**
     * 便利——我发布的列表
     */
    public static final String PARTY_MYPUBLISH=URL+"a=party_log";
    /**
     * 便利——我送出的列表
     */
    public static final String PARTY_MYSUPPORT=URL+"a=party_join";
    /**
     * 便利——快捷直拼分享
     */
    public static final String PARTY_SHARE=SHAREURL+"a=party_share";


    /**
     * 便利——免费店列表
     */
    public static final String FREESHOP_LIST=URL+"a=free_list";
    /**
     * 便利——免费店详情
     */
    public static final String FREE_DETAIL=URL+"a=free_detail";
    /**
     * 便利——免费店我的列表
     */
    public static final String FREESHOP_MYLIST=URL+"a=free_my_list";
    /**
     * 便利——免费店广告列表
     */
    public static final String FREESHOP_ADVERTISEMENT=URL+"a=free_slider";
    /**
     * 便利——免费店详情
     */
    public static final String FREESHOP_DETAILS=URL+"a=free_view";
    /**
     * 便利——免费店套餐
     */
    public static final String FREESHOP_PACKAGEDETAILS=URL+"a=free_setmeal";
    /**
     * 便利——免费店分享
     */
    public static final String FREESHOP_SHARE=SHAREURL+"a=free_share";
    /**
     * 会员轮播图
     */
    public static final String VIP_ADVERTISEMENT=URL+"a=vip_slider";
    /**
     * app分享
     */
    public static final String SHARE_APPLICATION=SHAREURL+"a=app_share";
}
