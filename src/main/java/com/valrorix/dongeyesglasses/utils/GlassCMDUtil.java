/*
 * Builds the byte frames the phone sends to the glasses, and decodes some of the replies. Each
 * command method turns its arguments into hex text with conventHex and passes the command code and
 * payload to getCMD. getCMD wraps them in a frame: a 0x55 header, the version, a length, a
 * byte-sum checksum and a fixed 0x01. It then converts the hex text to bytes with
 * hexStringToBytes. convertToReportData and convertToDeviceVersion work the other way, reading raw
 * device bytes into a request bean or a version string. getCMD keeps the frame it is building in
 * the static cmdStr field.
 */
package com.valrorix.dongeyesglasses.utils;

import android.content.Context;

import com.valrorix.dongeyesglasses.GlassesApplication;
import com.valrorix.dongeyesglasses.constants.Constants;
import com.valrorix.dongeyesglasses.model.entity.request.ReportDataRequestBean;
import com.valrorix.dongeyesglasses.model.entity.response.CustomizedTrainingProgramBean;
import com.valrorix.dongeyesglasses.model.entity.response.VerifyDeviceBean;
import com.orhanobut.logger.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Multi-byte payload values are written low byte first, except the motor speed, which goes high
 * byte first.
 */
public class GlassCMDUtil {
    public static Context mContext= GlassesApplication.INSTANCE;
    /**
     * Hex text of the frame being assembled; each getCMD call overwrites it, so it only ever holds
     * the most recent frame.
     */
    private static String cmdStr;
    //包头：0x55表示开头
    private static int leadingByte=85;
    //版本号：主版本号与次版本号
    private static int version=1;
    //取值固定，0x01表示加密格式校验方式进行升级
    private static int authorityType=1;
    //0x02表示为升级包数据，
    private static int commandType=2;
    //累加和之后的固定字节
    private static int accumulate=1;
    //保留字段
    private static int reserved=0;

    //发送到眼镜的 电机控制指令指令
    private static final int motorControlCommand=5;
    //到期时间
    private static final int expireDateCommand=6;
    //是否可以上报
    private static final int reportableCommand=7;
    //指定训练设备可以执行的训练项目(支持指定一个或多个训练项目)
    private static final int customizedTrainingProgramCommand=8;
    //手机通知设备移动的步数等指令
    private static final int interveneCommand =4;
    //发送用户信息到设备
    private static final int userInfoCommand =3;
    //设备时间设置
    private static final int timeCommand =1;
    //发送到眼镜的 目前眼镜版本指令
    private static final int deviceVersionCommand=65;
    //发送到眼镜的 目前电量指令
    private static final int batteryCommand=66;
    //发送到眼镜的 请求离线数据指令
    private static final int offlineDataCommand=67;
    //发送到眼镜的 获取眼镜目前电池信息
    private static final int getBatteryInformationCommand=68;
    //眼镜通知手机充电状态变化
    private static final int reportChargeChangeStateCommand=130;


    //进入测试模式/退出测试模式
    private static final int enterTestModeCommand=33;
    //指定位置请求
    private static final int specifyLocationRequestCommand=34;
    //进入/退出老化测试
    private static final int enterAgingTestCommand=35;
    //恢复出厂设置/重启
    private static final int restoreFactorySettingsOrRestartCommand=36;
    //设置/清除工厂测试状态1
    private static final int setFactoryTestStatusCommand=37;
    //3-Axis模块数据补偿设置
    private static final int threeArixsSettingCMD=39;
    //音乐模式设置
    private static final int musicSettingCMD=38;


    //获取光感测距原始数据
    private static final int getRawDataOfLightSensingDistanceCommand=49;
    //获取ToF 原始数据
    private static final int getTofRawDataCommand=50;
    //获取老化测试结果
    private static final int obtainAgingTestResultsCommand=51;
    //返回各模块自检状态
    private static final int returnToModuleSelfTestStatusCommand=96;

    /**
     * 电机控制指令
     * @return
     */

    public static byte[] getMotorControlCMD(int model, int direction, int speed, int number){
        // Payload is model, direction, a two-byte speed and number. Speed is written as four hex
        // digits in reading order, so it goes high byte first: speed 300 gives 01 2C.
        byte[] motorControlMessage= GlassCMDUtil.getCMD(GlassCMDUtil.conventHex(motorControlCommand, 2),
                GlassCMDUtil.conventHex(model, 2)
                        +GlassCMDUtil.conventHex(direction, 2)
                        +GlassCMDUtil.conventHex(speed, 4)
                        +GlassCMDUtil.conventHex(number, 2)
        );
        return motorControlMessage;
    }

    /**
     * 到期时间指令
     * @return
     */

    public static byte[] getExpireDateCMD(int expireDate){
        Logger.d("expireDate:::"+expireDate);
        // Each shift-and-mask picks out one byte, low byte first, so 0x12345678 becomes the
        // payload 78 56 34 12.
        byte[] expireDateMessage= GlassCMDUtil.getCMD(GlassCMDUtil.conventHex(expireDateCommand, 2),
                GlassCMDUtil.conventHex(expireDate&0xff, 2)
                +GlassCMDUtil.conventHex(expireDate>> 8 & 0xff, 2)
                +GlassCMDUtil.conventHex(expireDate>> 16 & 0xff, 2)
                +GlassCMDUtil.conventHex(expireDate>> 24 & 0xff, 2)
        );
        return expireDateMessage;
    }

    /**
     * 是否可以上报指令
     * @return
     */

    public static byte[] getReportableCMD(int enable){
        // With enable = 1 the frame is 55 01 03 09 01 07 01 01. The length 3 counts command,
        // entity length and entity, and the checksum 0x09 is 07+01+01.
        byte[] reportableMessage= GlassCMDUtil.getCMD(GlassCMDUtil.conventHex(reportableCommand, 2),
                GlassCMDUtil.conventHex(enable, 2)
        );
        return reportableMessage;
    }

    /**
     * 发送到眼镜的 目前眼镜版本指令
     * @return
     */
    public static byte[] getDeviceVersionCMD(){
        // Code 65 is on getCMD's no-entity list, so the frame is only 55 01 01 41 01 41: length 1,
        // and a checksum equal to the command byte.
        byte[] deviceVersionMessage= GlassCMDUtil.getCMD(GlassCMDUtil.conventHex(deviceVersionCommand, 2),
                ""
        );
        return deviceVersionMessage;
    }

    /**
     * 发送到眼镜的 目前电量指令
     * @return
     */
    public static byte[] getBatteryCMD(){
        // Sent without entity fields, framed the same way as the version request.
        byte[] batteryMessage= GlassCMDUtil.getCMD(GlassCMDUtil.conventHex(batteryCommand, 2),
                ""
        );
        return batteryMessage;
    }
    /**
     * 发送到眼镜的 请求离线数据指令
     * @return
     */
    public static byte[] getOfflineDataCMD(){
        // Code 67 is on the no-entity list, so only the command byte follows the header.
        byte[] offlineDataMessage= GlassCMDUtil.getCMD(GlassCMDUtil.conventHex(offlineDataCommand, 2),
                ""
        );
        return offlineDataMessage;
    }
    /**
     * 发送到眼镜的 干预指令
     * @return
     */
    public static byte[] getInterveneCMD(int intervene){
        // Single-byte payload; conventHex keeps only the low byte of intervene.
        byte[] interveneMessage= GlassCMDUtil.getCMD(GlassCMDUtil.conventHex(interveneCommand, 2),
                GlassCMDUtil.conventHex(intervene, 2)
        );
        return interveneMessage;
    }

    /**
     * 发送到眼镜的 用户信息指令
     * @return
     */
    public static byte[] getUserInfoCMD(VerifyDeviceBean.DataBean userInfo){
        int age=userInfo.getAge();
        int sex=userInfo.getSex();
        int refractiveStatus=userInfo.getRefractiveStatus();
        int refractiveDiopter=userInfo.getRefractiveDiopter();
        // A negative diopter is mapped to its 16-bit two's-complement value before being split low
        // byte then high: -150 becomes 65386 (0xFF6A), sent as 6A FF.
        refractiveDiopter=refractiveDiopter < 0 ? (65536+refractiveDiopter):refractiveDiopter;
        byte[] userInfoMessage= GlassCMDUtil.getCMD(GlassCMDUtil.conventHex(userInfoCommand, 2),
                GlassCMDUtil.conventHex(age, 2)
                        +GlassCMDUtil.conventHex(sex, 2)
                        +GlassCMDUtil.conventHex(refractiveStatus, 2)
                        +GlassCMDUtil.conventHex(refractiveDiopter&0xff, 2)
                        +GlassCMDUtil.conventHex(refractiveDiopter>>8, 2)

        );
        return userInfoMessage;
    }

    /**
     * 发送到眼镜的 时间设置指令
     * @return
     */
    public static byte[] getTimeSettingCMD(){
        // Seconds since the epoch, which do not depend on the time zone; this is the value that
        // goes into the frame.
        int timeStamp= (int)(System.currentTimeMillis()/1000);
        Calendar cal = Calendar.getInstance();
        int zoneOffest = cal.get(Calendar.ZONE_OFFSET);//与 GMT 的时偏移量（毫秒）
        int dstOFfest = cal.get(Calendar.DST_OFFSET);//夏令时偏移量（毫秒）
        // The zone- and DST-shifted calendar only feeds the log line below and does not change the
        // frame.
        cal.add(Calendar.MILLISECOND, -(zoneOffest + dstOFfest));
        Logger.d("System.currentTimeMillis()1970:"+cal.getTimeInMillis());
        Logger.d("System.currentTimeMillis()/1000::"+System.currentTimeMillis()/1000);

        // Payload is a fixed 0x08 byte followed by the four timestamp bytes, low byte first.
        byte[] timeSettingMessage= GlassCMDUtil.getCMD(GlassCMDUtil.conventHex(timeCommand, 2),
                GlassCMDUtil.conventHex(8, 2)
                        +GlassCMDUtil.conventHex(timeStamp&0xff, 2)
                        +GlassCMDUtil.conventHex((timeStamp>>8)&0xff, 2)
                        +GlassCMDUtil.conventHex((timeStamp>>16)&0xff, 2)
                        +GlassCMDUtil.conventHex((timeStamp>>24)&0xff, 2)

        );
        return timeSettingMessage;
    }
    //组装指令
    public static byte[] getCMD(String commandFiled, String entityFiled) {
        // Header pieces: 0x55, version 0x01, and the fixed 0x01 placed after the checksum.
        String leadingByteStr= GlassCMDUtil.conventHex(leadingByte, 2);
        String versionStr= GlassCMDUtil.conventHex(version, 2);
        String accumulateStr= GlassCMDUtil.conventHex(accumulate, 2);

        //如果是请求版本指令 则不需要 实体字段
        //如果是请求设备信息 则不需要 实体字段
        //如果是请求设备状态 则不需要 实体字段
        //如果是请求 离线数据 则不需要 实体字段
        if(commandFiled.equals(conventHex(deviceVersionCommand, 2))
                ||commandFiled.equals(conventHex(batteryCommand, 2))
                ||commandFiled.equals(conventHex(offlineDataCommand, 2))
                ||commandFiled.equals(conventHex(obtainAgingTestResultsCommand, 2))
                ||commandFiled.equals(conventHex(returnToModuleSelfTestStatusCommand, 2))
                ||commandFiled.equals(conventHex(getBatteryInformationCommand, 2)) ){
            // Commands 65, 66, 67, 51, 96 and 68 carry no entity-length byte. With the empty
            // entity their builders pass, the length is 1 and the checksum covers the command byte
            // alone.
            String lengthStr= GlassCMDUtil.conventHex((commandFiled.length()+entityFiled.length())/2, 2);
            cmdStr = leadingByteStr +versionStr+
                    lengthStr+
                    GlassCMDUtil.getCRC(commandFiled)+
                    accumulateStr +
                    commandFiled;
        }else{
            //实体数据的值字节长度
            String entityLengthStr= GlassCMDUtil.conventHex(entityFiled.length()/2, 2);
            //消息长度：指令名、实体长度与实体数据的字节数
            String lengthStr= GlassCMDUtil.conventHex((commandFiled.length()+entityLengthStr.length()+entityFiled.length())/2, 2);

            // Other commands put one byte holding the entity's byte count after the command, and
            // both length and checksum cover command, entity length and entity. The length is one
            // byte, so conventHex keeps only its low byte.
            cmdStr = leadingByteStr +versionStr+
                    lengthStr+
                    GlassCMDUtil.getCRC(commandFiled+entityLengthStr+entityFiled)+
                    accumulateStr +
                    commandFiled +
                    entityLengthStr+
                    entityFiled;

        }

        // The assembled text always holds at least the header, so the null return of
        // hexStringToBytes cannot occur here.
        return GlassCMDUtil.hexStringToBytes(cmdStr);
    }

    /**
     * Declared with a void return type, so this is an ordinary instance method with an empty body,
     * not a constructor.
     */
    public void GlassCMDUtil(){

    }



    /**
     * Delegates to hexStringToBytes, so null or empty text gives null.
     */
    private byte[] String2Byte(String str) {
        return GlassCMDUtil.hexStringToBytes(str);
    }


    /**
     * 字符转换成字节数组。
     * @param hexString -
     * @return -
     */
    protected static byte[] hexStringToBytes(String hexString) {
        // Null or empty input returns null rather than an empty array.
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        // Uppercasing lets the lowercase digits from Integer.toHexString match the uppercase table
        // in charToByte.
        hexString = hexString.toUpperCase(Locale.getDefault());
        // An odd trailing character is dropped.
        int len = hexString.length() / 2;
        char[] chars = hexString.toCharArray();
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; ++i) {
            int j = 2 * i;
            // The even character gives the high nibble and the odd one the low nibble: "2C" gives
            // 0x2C.
            bytes[i] = (byte) (charToByte(chars[j]) << 4 | charToByte(chars[j + 1]));
        }
        return bytes;
    }

    /**
     * 字节数组转换成字符。
     * @param bytes -
     * @return -
     */
    @SuppressWarnings("unused")
    protected String bytesToHexString(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder("");
        // Null or empty input returns null.
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        for (int i = 0; i < bytes.length; ++i) {
            int v = bytes[i] & 0xFF;
            String hex = Integer.toHexString(v);
            // Pads single-digit values, so 0x05 becomes "05"; the output is lowercase.
            if (hex.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hex);
        }
        return stringBuilder.toString();
    }

    protected String byteToHexString(byte v) {
        StringBuilder stringBuilder = new StringBuilder("");
        // Masking stops a negative byte from sign-extending, so (byte) 0xAB gives "ab" rather than
        // "ffffffab".
        int value = v & 0xFF;
        String hex = Integer.toHexString(value);
        if (hex.length() < 2) {
            stringBuilder.append(0);
        }
        stringBuilder.append(hex);
        return stringBuilder.toString();
    }

    /**
     * 字符转字节。
     *
     * @param c -
     * @return -
     */
    protected static byte charToByte(char c) {
        // A character's position in the table is its nibble value; a character outside 0-9 and A-F
        // gives -1.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * 累加和从指令名开始直到实体数据结束求和得到
     * @param crcstr
     * @return
     */
    private static String getCRC(String crcstr) {
        // 字节累加和，只取最低字节
        int length = crcstr.length(), i, sum = 0;
        // Each pair of hex characters is one byte; an odd trailing character is ignored.
        for (i = 0; i < length / 2; i++)// 每2位按16进制解析后累加
        {
            sum += Integer.parseInt(crcstr.substring(i * 2, ((i + 1) * 2)), 16);
        }
        // conventHex keeps the last two hex digits, so only the low byte of the sum survives: 0xF0
        // + 0x20 = 0x110 gives "10".
        return GlassCMDUtil.conventHex(sum, 2);
    }

    /**
     * 将10进制转化为16进制
     * @param number
     * @param multiple
     * @return
     */
    protected static String conventHex(int number, int multiple) {
        // Pads with zeros, then keeps the last size characters, so sizes 2, 4, 6 and 8 always give
        // exactly that many digits: 5 at size 4 gives "0005". Larger or negative values lose their
        // high digits, so at size 2, 300 gives "2c" and -1 gives "ff".
        int size = multiple < 1 ? 2 : multiple;//2倍，byte
        String zero = "";
        switch (size) {
            case 8:
                zero = "00000000";
                break;
            case 6:
                zero = "000000";
                break;
            case 4:
                zero = "0000";
                break;
            case 2:
                zero = "00";
                break;
        }
        String str = (zero + Integer.toHexString(number));
        return (str.substring(str.length() - size, str.length()));
    }

    /**
     * 发送实时数据转化为指定上传指定格式实时数据to server
     * @param rawdata
     * @return
     */
    public static ReportDataRequestBean convertToReportData(byte[] rawdata){
        Logger.d(rawdata);
        ReportDataRequestBean reportDataRequestBean=new ReportDataRequestBean();
        // Fields are found by counting back from the end of the array, so rawdata needs at least
        // 13 bytes. Diopter is a 16-bit value stored low byte first, 13 and 12 bytes from the end.
        int diopterint=((rawdata[rawdata.length-12] & 0xff) << 8) + ((int)(rawdata[rawdata.length-13] & 0xff));
        int rangeUpint=(rawdata[rawdata.length-11] & 0xff) ;
        int rangeLowint=(rawdata[rawdata.length-10] & 0xff) ;
        // Reinterprets the unsigned values as signed: 0xFF6A (65386) becomes -150, and each range
        // byte becomes -128..127.
        if(diopterint>=32768){
            diopterint=diopterint-65536;
        }
        if(rangeUpint>=128){
            rangeUpint=rangeUpint-256;
        }
        if(rangeLowint>=128){
            rangeLowint=rangeLowint-256;
        }
                // Vision distance is an unsigned 16-bit value, stored low byte first, 7 and 6
                // bytes from the end.
                int visionDistance=( (rawdata[rawdata.length-6] & 0xff) << 8)+((int)(rawdata[rawdata.length-7] & 0xff));

        // The last four bytes are a timestamp in seconds, low byte first; a value with the top bit
        // set comes out negative in the int.
        int offlineUpTimeStamp = ((int) (rawdata[rawdata.length - 1] & 0xff) << 24)
                +((int)(rawdata[rawdata.length-2] & 0xff) << 16)
                +((int)(rawdata[rawdata.length-3] & 0xff) << 8)
                +(int)(rawdata[rawdata.length-4] & 0xff);
        Logger.d(offlineUpTimeStamp);
        reportDataRequestBean.setDiopter(String.valueOf(diopterint));
        // Range bytes are in units of 25, the same scale getCustomizedTrainingProgramCMD divides
        // by, so a byte of -2 reports -50.
        reportDataRequestBean.setRangeUp(String.valueOf(rangeUpint*25));
        reportDataRequestBean.setRangeLow(String.valueOf(rangeLowint*25));
        // Move number, move speed and oper code are single unsigned bytes.
        reportDataRequestBean.setMoveNumber(String.valueOf(rawdata[rawdata.length-9]& 0xFF));
        reportDataRequestBean.setMoveSpeed(String.valueOf(rawdata[rawdata.length-8]& 0xFF));
        reportDataRequestBean.setVisionDistance(String.valueOf(visionDistance));
        reportDataRequestBean.setOperCode(String.valueOf(rawdata[rawdata.length-5]& 0xFF));
        reportDataRequestBean.setUserId(ShareUtils.getLoginUserId());
        // The seconds value is formatted with the default date-time pattern.
        reportDataRequestBean.setCollectTime(timeStamp2Date(offlineUpTimeStamp + "",Constants.DATE_TIME_FORMATTER));
        return reportDataRequestBean;
    }
    public static String timeStamp2Date(String timestamp, String format) {
        // Null, empty or the text "null" returns an empty string; a null or empty format falls
        // back to Constants.DATE_TIME_FORMATTER.
        if(timestamp == null || timestamp.isEmpty() || timestamp.equals("null")){
            return "";
        }
        if(format == null || format.isEmpty()){
            format = Constants.DATE_TIME_FORMATTER;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Appending "000" turns the seconds text into milliseconds, so "1" becomes 1000 ms, and
        // non-numeric text throws NumberFormatException. Formatting uses the default time zone.
        return sdf.format(new Date(Long.valueOf(timestamp+"000")));
    }


    /**
     * 转换设备版本信息
     * @param versionData
     * @return
     */
    public static String convertToDeviceVersion(byte[] versionData){

        StringBuffer sb = new StringBuffer();
        // The loop stops before the last byte, which is never read, so an array shorter than two
        // bytes gives an empty string.
        for(int i=0;i<=versionData.length-2;i++){
            // 0xFF bytes are skipped and every other byte becomes one char: {0x41, 0xFF, 0x42,
            // 0x07} gives "AB".
            if((versionData[i] & 0xff)==255){
                continue;
            }
            sb.append((char)(versionData[i] & 0xff));
        }
        return sb.toString();
    }
    ;

    /**
     * 定制训练项目指令
     * @return
     */

    public static byte[] getCustomizedTrainingProgramCMD(CustomizedTrainingProgramBean.DataBean customizedTrainingProgram){
        int rangeUp=customizedTrainingProgram.getRangeUp();
        int rangeLow=customizedTrainingProgram.getRangeLow();
        int moveNumber=customizedTrainingProgram.getMoveNumber();
        int moveSpeed=customizedTrainingProgram.getMoveSpeed();

        // Ranges are sent in units of 25, truncated toward zero: 130 gives 5, and -60 gives -2,
        // sent as FE.
        byte rangeUpTransform= (byte) (rangeUp/25);
        byte rangeLowTransform= (byte) (rangeLow/25);
        // rangeLowTransform goes in unmasked, but its sign-extended hex ends in the same two
        // digits, so both ranges are encoded alike.
        byte[] customizedTrainingProgramMessage= GlassCMDUtil.getCMD(GlassCMDUtil.conventHex(customizedTrainingProgramCommand, 2),
                GlassCMDUtil.conventHex(rangeUpTransform&0xff, 2)
                        +GlassCMDUtil.conventHex(rangeLowTransform, 2)
                        +GlassCMDUtil.conventHex(moveNumber, 2)
                        +GlassCMDUtil.conventHex(moveSpeed, 2)

        );
        return customizedTrainingProgramMessage;
    }
    /**
     * 进入测试模式/退出测试模式
     * @return
     */

    public static byte[] enterTestModelCMD(int enable){

        // One byte; conventHex keeps only the low byte of enable.
        byte[] enterTestModelMessage= GlassCMDUtil.getCMD(GlassCMDUtil.conventHex(enterTestModeCommand, 2),
                GlassCMDUtil.conventHex(enable, 2)
        );
        return enterTestModelMessage;
    }

    /**
     * 指定位置请求
     * @return
     */
    public static byte[] setSpecifyLocationCMD(int requestSource,int scanNumber){
        // Negative scan numbers become their 16-bit two's-complement value, then go low byte
        // first: -1 gives FF FF, and 300 gives 2C 01.
        scanNumber=scanNumber < 0 ? (65536+scanNumber):scanNumber;

        byte[] setSpecifyLocationMessage= GlassCMDUtil.getCMD(GlassCMDUtil.conventHex(specifyLocationRequestCommand, 2),
                GlassCMDUtil.conventHex(requestSource, 2)
                        +GlassCMDUtil.conventHex(scanNumber&0xff, 2)
                        +GlassCMDUtil.conventHex(scanNumber>>8, 2)
        );
        return setSpecifyLocationMessage;
    }

    /**
     * 设置3-Axis模块数据补偿
     * @return
     */
    public static byte[] setThreeArixsSettingCMD(int setArixsNumber){
        // Single-byte payload; only the low byte of setArixsNumber is kept.
        byte[] setThreeArixsMessage= GlassCMDUtil.getCMD(GlassCMDUtil.conventHex(threeArixsSettingCMD, 2),
                GlassCMDUtil.conventHex(setArixsNumber, 2)
        );
        return setThreeArixsMessage;
    }

    /**
     * 设置音乐模式
     * @return
     */
    public static byte[] setMusicSettingsCMD(int musicSource,int musicResourceNumber){
        // Two single-byte fields, source then resource number.
        byte[] setMusicMessage= GlassCMDUtil.getCMD(GlassCMDUtil.conventHex(musicSettingCMD, 2),
                GlassCMDUtil.conventHex(musicSource, 2)
                        +GlassCMDUtil.conventHex(musicResourceNumber, 2)

        );
        return setMusicMessage;
    }

    /**
     * 进入/退出老化测试
     * @return
     */
    public static byte[] enterAgingTestCMD(int onceTestTimeMinute){
        // Minutes take two bytes, low first: 90 gives 5A 00.
        byte[] enterAgingTestMessage= GlassCMDUtil.getCMD(GlassCMDUtil.conventHex(enterAgingTestCommand, 2),
                GlassCMDUtil.conventHex(onceTestTimeMinute&0xff, 2)
                        +GlassCMDUtil.conventHex(onceTestTimeMinute>>8, 2)
        );
        return enterAgingTestMessage;
    }

    /**
     * 恢复出厂设置/重启
     * @return
     */
    public static byte[] restoreFactorySettingsOrRestartCMD(int restoreOrRestart){
        // One byte, passed through as given.
        byte[] restoreFactorySettingsMessage= GlassCMDUtil.getCMD(GlassCMDUtil.conventHex(restoreFactorySettingsOrRestartCommand, 2),
                GlassCMDUtil.conventHex(restoreOrRestart, 2)
        );
        return restoreFactorySettingsMessage;
    }

    /**
     * 设置/清除工厂测试状态1
     * @return
     */
    public static byte[] setFactoryTestStatusCMD(int eagingTest,int hardwareTest){
        // Two single-byte flags, aging test then hardware test.
        byte[] setFactoryTestStatusMessage= GlassCMDUtil.getCMD(GlassCMDUtil.conventHex(setFactoryTestStatusCommand, 2),
                GlassCMDUtil.conventHex(eagingTest, 2)
                 +GlassCMDUtil.conventHex(hardwareTest, 2)
        );
        return setFactoryTestStatusMessage;
    }

    /**
     * 获取光感测距原始数据
     * @return
     */
    public static byte[] getLightSensingDistanceDataCMD(int value){
        // Single-byte payload.
        byte[] getLightSensingDistanceDataMessage= GlassCMDUtil.getCMD(GlassCMDUtil.conventHex(getRawDataOfLightSensingDistanceCommand, 2),
                GlassCMDUtil.conventHex(value, 2)

        );
        return getLightSensingDistanceDataMessage;
    }

    /**
     * 获取ToF原始数据
     * @return
     */
    public static byte[] getTofRawDataCMD(int testType){

        // testType is split into two bytes, low first, like the aging-test minutes.
        byte[] setTofRawDataMessage= GlassCMDUtil.getCMD(GlassCMDUtil.conventHex(getTofRawDataCommand, 2),
                GlassCMDUtil.conventHex(testType&0xff, 2)
                +GlassCMDUtil.conventHex(testType>>8, 2)

        );
        return setTofRawDataMessage;
    }

    /**
     * 获取老化测试结果
     * @return
     */
    public static byte[] getAgingTestResultsCMD(){
        // Code 51 is on getCMD's no-entity list, so only the command byte is sent.
        byte[] agingTestResultsMessage= GlassCMDUtil.getCMD(GlassCMDUtil.conventHex(obtainAgingTestResultsCommand, 2),
                ""

        );
        return agingTestResultsMessage;
    }

    /**
     * 获取自检返回
     * @return
     */
    public static byte[] returnToModuleSelfTestStatusCMD(){
        // Code 96 is on the no-entity list, so the frame has length 1.
        byte[] returnToModelSelfTestStatusMessage= GlassCMDUtil.getCMD(GlassCMDUtil.conventHex(returnToModuleSelfTestStatusCommand, 2),
                ""

        );
        return returnToModelSelfTestStatusMessage;
    }


    /**
     * 获取电池信息
     * @return
     */
    public  static byte[] getChargeChangeStateCMD(){
        // Sends code 68, which getCMD frames without an entity.
        byte[] getChargeChangeStateCMDMessage= GlassCMDUtil.getCMD(GlassCMDUtil.conventHex(getBatteryInformationCommand, 2),
                ""

        );
        return getChargeChangeStateCMDMessage;
    }
}
