/*
 * MultiReader gives card-reader operations one API over two back ends, and picks between them
 * once, in the constructor. If the service package is not installed, it creates a local
 * T2OUSBReader, and every method forwards to it. Otherwise it loads a reader class from that
 * package's code and holds one instance of it. Each method then looks up the same-named method by
 * reflection and invokes it. Any failure on the reflective path is printed and turned into false
 * or null. Identity records are copied field by field between this module's IdentityMsg and the
 * service's own IdentityMsg class, because the two are distinct types.
 */
package com.common.apiutil.multireader;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.common.apiutil.NoClassObjectsException;
import com.common.apiutil.idcard.T2OUSBReader;
import com.common.apiutil.util.SystemUtil;
import com.common.callback.IMultiReaderUpdateCallBack;
import com.common.callback.IMultiReaderUpdateCallBackHandler;
import com.common.entity.CardTypeMsg;
import com.common.entity.IdentityMsg;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class MultiReader {
	
	/**
	 * Reader class loaded through the service package context's class loader. It stays null in
	 * local mode or when loading fails, so reflective calls then throw NullPointerException, which
	 * each method reports as NoClassObjectsException.
	 */
	private Class clazz;
	/**
	 * Service reader instance that every reflective call targets. If construction fails it stays
	 * null, and invoking an instance method on null throws NullPointerException, so the caller
	 * gets the method's default result.
	 */
	private Object owner;
	/**
	 * Non-null only when the service package is absent. Every method tests it first, so it always
	 * takes precedence over the reflective path.
	 */
	private T2OUSBReader t2OUSBReader;

	/**
	 * Starts as the caller's context. In service mode it is replaced by the package context, whose
	 * class loader later resolves the service's IdentityMsg and callback types; in local mode
	 * moduleUpdate passes it to usbModuleUpdate.
	 */
	private Context mContext;


	public MultiReader(Context context) {
		// Called before any reflective lookup, in both modes.
		SystemUtil.releaseReflectionLimit();
		mContext = context;
		// Local mode: clazz and owner stay null and nothing else is set up.
		if(!SystemUtil.checkPackage("com.common.service")){
			t2OUSBReader = new T2OUSBReader();
			return;
		}
		try {
			// CONTEXT_INCLUDE_CODE makes the returned context's class loader able to load the
			// package's own classes, which the next line needs. CONTEXT_IGNORE_SECURITY lets that
			// code be loaded regardless of the security check.
			mContext = context.createPackageContext("com.common.service", Context.CONTEXT_IGNORE_SECURITY|Context.CONTEXT_INCLUDE_CODE);
			clazz = mContext.getClassLoader().loadClass("com.common.service.multireader.MultiReader");
			// use the service's single-argument (Context) constructor
			Constructor<?>[] constructors = clazz.getDeclaredConstructors();
			Constructor<?> constructor = null;
			// Keeps the first constructor with exactly one parameter. If none matches, the last
			// one examined is used. If the class declares no constructors at all, constructor
			// stays null and newInstance raises the NullPointerException caught below.
			for(int i=0; i<constructors.length; ++i){
				constructor = constructors[i];
				if(constructor.getGenericParameterTypes().length == 1)
					break;
			}
			// The caller's original context is passed here, not the package context now held in
			// mContext.
			owner = constructor.newInstance(context);
		} catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}catch (NullPointerException e){
			new NoClassObjectsException().printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Takes its own context argument rather than using mContext. Unlike the other operations, it
	 * does not lock on this instance.
	 */
	public boolean openReader(Context context) {
		if(t2OUSBReader != null)
			return t2OUSBReader.openReader(context);
		try{
			Method method = clazz.getMethod("openReader",Context.class);
			// The boxed result from invoke is unboxed. A null return would throw
			// NullPointerException, and the catch below turns that into false.
			return (boolean) method.invoke(owner,context);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}catch (NullPointerException e){
			new NoClassObjectsException().printStackTrace();
		}
		return false;
	}

	/**
	 * Nothing is returned, so failures in either mode are visible only as printed stack traces.
	 */
	public synchronized void closeReader() {
		if(t2OUSBReader != null) {
			t2OUSBReader.closeReader();
			return;
		}
		try{
			Method method = clazz.getMethod("closeReader");
			method.invoke(owner);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}catch (NullPointerException e){
			new NoClassObjectsException().printStackTrace();
		}
	}

	/**
	 * Returns the reader's boolean answer, or false when the reflective call cannot be made or
	 * throws.
	 */
	public synchronized boolean findIDCard() {
		if(t2OUSBReader != null)
			return t2OUSBReader.findIDCard();
		try{
			Method method = clazz.getMethod("findIDCard");
			return (boolean) method.invoke(owner);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}catch (NullPointerException e){
			new NoClassObjectsException().printStackTrace();
		}
		return false;
	}

	/**
	 * Same dispatch pattern as findIDCard, forwarding selectIDCard to whichever back end is
	 * active.
	 */
	public synchronized boolean selectIDCard() {
		if(t2OUSBReader != null)
			return t2OUSBReader.selectIDCard();
		try{
			Method method = clazz.getMethod("selectIDCard");
			return (boolean) method.invoke(owner);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}catch (NullPointerException e){
			new NoClassObjectsException().printStackTrace();
		}
		return false;
	}

	/**
	 * Returns the raw byte result of the reader's readIDCard, or null on any caught failure.
	 */
	public synchronized byte[] readIDCard() {
		if(t2OUSBReader != null)
			return t2OUSBReader.readIDCard();
		try{
			Method method = clazz.getMethod("readIDCard");
			return (byte[]) method.invoke(owner);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}catch (NullPointerException e){
			new NoClassObjectsException().printStackTrace();
		}
		return null;
	}

	/**
	 * The service returns an instance of its own IdentityMsg class, which cannot be cast to
	 * com.common.entity.IdentityMsg. So seventeen getters are looked up on that class, and each
	 * value is copied into a fresh local IdentityMsg.
	 */
	public synchronized IdentityMsg checkIDCard(boolean load_pic) {
		if(t2OUSBReader != null)
			return t2OUSBReader.checkIDCard(load_pic);
		try {
			IdentityMsg msg = new IdentityMsg();
			Method method = clazz.getMethod("checkIDCard", boolean.class);
			method.setAccessible(true);
			// If the service returns null, the first getter invoke below throws
			// NullPointerException, and the method returns null instead of a half-filled message.
			Object identityMsg = method.invoke(owner,load_pic);
			// Resolved through mContext's class loader, which in service mode is the package
			// context, so this is the same class the service returns.
			Class mIdentityMsgClass = mContext.getClassLoader().loadClass("com.telpo.tps550.api.idcard.IdentityMsg");
			Method getName = mIdentityMsgClass.getMethod("getName");
			Method getSex = mIdentityMsgClass.getMethod("getSex");
			Method getNation = mIdentityMsgClass.getMethod("getNation");
			Method getBorn = mIdentityMsgClass.getMethod("getBorn");
			Method getAddress = mIdentityMsgClass.getMethod("getAddress");
			Method getApartment = mIdentityMsgClass.getMethod("getApartment");
			Method getPeriod = mIdentityMsgClass.getMethod("getPeriod");
			Method getNo = mIdentityMsgClass.getMethod("getNo");
			Method getHead_photo = mIdentityMsgClass.getMethod("getHead_photo");
			Method getCountry = mIdentityMsgClass.getMethod("getCountry");
			Method getCn_name = mIdentityMsgClass.getMethod("getCn_name");
			Method getIdcard_version = mIdentityMsgClass.getMethod("getIdcard_version");
			Method getCard_type = mIdentityMsgClass.getMethod("getCard_type");
			Method getReserve = mIdentityMsgClass.getMethod("getReserve");
			Method getPassNum = mIdentityMsgClass.getMethod("getPassNum");
			Method getIssuesNum = mIdentityMsgClass.getMethod("getIssuesNum");
			Method getCardSignal = mIdentityMsgClass.getMethod("getCardSignal");
			msg.setName((String)getName.invoke(identityMsg));
			msg.setSex((String)getSex.invoke(identityMsg));
			msg.setNation((String)getNation.invoke(identityMsg));
			msg.setBorn((String)getBorn.invoke(identityMsg));
			msg.setAddress((String)getAddress.invoke(identityMsg));
			msg.setApartment((String)getApartment.invoke(identityMsg));
			msg.setPeriod((String)getPeriod.invoke(identityMsg));
			msg.setNo((String)getNo.invoke(identityMsg));
			// The photo bytes are stored as returned; no copy is made here.
			msg.setHead_photo((byte[])getHead_photo.invoke(identityMsg));
			msg.setCountry((String)getCountry.invoke(identityMsg));
			msg.setCn_name((String)getCn_name.invoke(identityMsg));
			msg.setIdcard_version((String)getIdcard_version.invoke(identityMsg));
			msg.setCard_type((String)getCard_type.invoke(identityMsg));
			msg.setReserve((String)getReserve.invoke(identityMsg));
			msg.setPassNum((String)getPassNum.invoke(identityMsg));
			msg.setIssuesNum((String)getIssuesNum.invoke(identityMsg));
			msg.setCardSignal((String)getCardSignal.invoke(identityMsg));
			// Only reached after every getter succeeds; any exception on the way discards msg.
			return msg;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}catch (NullPointerException e){
			new NoClassObjectsException().printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

    /**
     * Reverse of checkIDCard's copy. A service IdentityMsg is built with its no-argument
     * constructor, filled from the caller's msg through the same seventeen fields, and passed to
     * the service's getIDImage.
     */
    public synchronized byte[] getIDImage(IdentityMsg msg) {
        if(t2OUSBReader != null)
            return t2OUSBReader.getIDImage(msg);
        try{
			Class mIdentityMsgClass = mContext.getClassLoader().loadClass("com.telpo.tps550.api.idcard.IdentityMsg");
			// The parameter type must be the class loaded from the package context; a lookup with
			// the local IdentityMsg class would raise NoSuchMethodException.
			Method method = clazz.getMethod("getIDImage", mIdentityMsgClass);
			// Needs an accessible no-argument constructor. Otherwise InstantiationException or
			// IllegalAccessException is caught and null is returned.
			Object identityMsg = mIdentityMsgClass.newInstance();
			Method setName = mIdentityMsgClass.getMethod("setName", String.class);
			Method setSex = mIdentityMsgClass.getMethod("setSex", String.class);
			Method setNation = mIdentityMsgClass.getMethod("setNation", String.class);
			Method setBorn = mIdentityMsgClass.getMethod("setBorn", String.class);
			Method setAddress = mIdentityMsgClass.getMethod("setAddress", String.class);
			Method setApartment = mIdentityMsgClass.getMethod("setApartment", String.class);
			Method setPeriod = mIdentityMsgClass.getMethod("setPeriod", String.class);
			Method setNo = mIdentityMsgClass.getMethod("setNo", String.class);
			Method setHead_photo = mIdentityMsgClass.getMethod("setHead_photo", byte[].class);
			Method setCountry = mIdentityMsgClass.getMethod("setCountry", String.class);
			Method setCn_name = mIdentityMsgClass.getMethod("setCn_name", String.class);
			Method setIdcard_version = mIdentityMsgClass.getMethod("setIdcard_version", String.class);
			Method setCard_type = mIdentityMsgClass.getMethod("setCard_type", String.class);
			Method setReserve = mIdentityMsgClass.getMethod("setReserve", String.class);
			Method setPassNum = mIdentityMsgClass.getMethod("setPassNum", String.class);
			Method setIssuesNum = mIdentityMsgClass.getMethod("setIssuesNum", String.class);
			Method setCardSignal = mIdentityMsgClass.getMethod("setCardSignal", String.class);
			// A null msg fails here with NullPointerException, so the result is null and the
			// service is never called.
			setName.invoke(identityMsg,msg.getName());
			setSex.invoke(identityMsg,msg.getSex());
			setNation.invoke(identityMsg,msg.getNation());
			setBorn.invoke(identityMsg,msg.getBorn());
			setAddress.invoke(identityMsg,msg.getAddress());
			setApartment.invoke(identityMsg,msg.getApartment());
			setPeriod.invoke(identityMsg,msg.getPeriod());
			setNo.invoke(identityMsg,msg.getNo());
			setHead_photo.invoke(identityMsg,new Object[]{msg.getHead_photo()});
			setCountry.invoke(identityMsg,msg.getCountry());
			setCn_name.invoke(identityMsg,msg.getCn_name());
			setIdcard_version.invoke(identityMsg,msg.getIdcard_version());
			setCard_type.invoke(identityMsg,msg.getCard_type());
			setReserve.invoke(identityMsg,msg.getReserve());
			setPassNum.invoke(identityMsg,msg.getPassNum());
			setIssuesNum.invoke(identityMsg,msg.getIssuesNum());
			setCardSignal.invoke(identityMsg,msg.getCardSignal());
			// The converted record is what the service receives; the caller's msg is only read.
			return (byte[]) method.invoke(owner,identityMsg);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}catch (NullPointerException e){
			new NoClassObjectsException().printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Turns encoded image bytes into a Bitmap through the active reader, returning null on any
	 * caught failure.
	 */
	public synchronized Bitmap decodeIDImage(byte[]image) {
		if(t2OUSBReader != null)
			return t2OUSBReader.decodeIDImage(image);
		try{
			Method method = clazz.getMethod("decodeIDImage",byte[].class);
			return (Bitmap) method.invoke(owner,new Object[]{image});
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}catch (NullPointerException e){
			new NoClassObjectsException().printStackTrace();
		}
		return null;
	}

	/**
	 * Same conversion as getIDImage: the caller's record is copied into a service IdentityMsg
	 * before the service's getIDFinger is invoked with it.
	 */
	public synchronized byte[] getIDFinger(IdentityMsg msg) {
		if(t2OUSBReader != null)
			return t2OUSBReader.getIDFinger(msg);
		try{
			Class mIdentityMsgClass = mContext.getClassLoader().loadClass("com.telpo.tps550.api.idcard.IdentityMsg");
			Method method = clazz.getMethod("getIDFinger", mIdentityMsgClass);
			Object identityMsg = mIdentityMsgClass.newInstance();
			Method setName = mIdentityMsgClass.getMethod("setName", String.class);
			Method setSex = mIdentityMsgClass.getMethod("setSex", String.class);
			Method setNation = mIdentityMsgClass.getMethod("setNation", String.class);
			Method setBorn = mIdentityMsgClass.getMethod("setBorn", String.class);
			Method setAddress = mIdentityMsgClass.getMethod("setAddress", String.class);
			Method setApartment = mIdentityMsgClass.getMethod("setApartment", String.class);
			Method setPeriod = mIdentityMsgClass.getMethod("setPeriod", String.class);
			Method setNo = mIdentityMsgClass.getMethod("setNo", String.class);
			Method setHead_photo = mIdentityMsgClass.getMethod("setHead_photo", byte[].class);
			Method setCountry = mIdentityMsgClass.getMethod("setCountry", String.class);
			Method setCn_name = mIdentityMsgClass.getMethod("setCn_name", String.class);
			Method setIdcard_version = mIdentityMsgClass.getMethod("setIdcard_version", String.class);
			Method setCard_type = mIdentityMsgClass.getMethod("setCard_type", String.class);
			Method setReserve = mIdentityMsgClass.getMethod("setReserve", String.class);
			Method setPassNum = mIdentityMsgClass.getMethod("setPassNum", String.class);
			Method setIssuesNum = mIdentityMsgClass.getMethod("setIssuesNum", String.class);
			Method setCardSignal = mIdentityMsgClass.getMethod("setCardSignal", String.class);
			setName.invoke(identityMsg,msg.getName());
			setSex.invoke(identityMsg,msg.getSex());
			setNation.invoke(identityMsg,msg.getNation());
			setBorn.invoke(identityMsg,msg.getBorn());
			setAddress.invoke(identityMsg,msg.getAddress());
			setApartment.invoke(identityMsg,msg.getApartment());
			setPeriod.invoke(identityMsg,msg.getPeriod());
			setNo.invoke(identityMsg,msg.getNo());
			setHead_photo.invoke(identityMsg,new Object[]{msg.getHead_photo()});
			setCountry.invoke(identityMsg,msg.getCountry());
			setCn_name.invoke(identityMsg,msg.getCn_name());
			setIdcard_version.invoke(identityMsg,msg.getIdcard_version());
			setCard_type.invoke(identityMsg,msg.getCard_type());
			setReserve.invoke(identityMsg,msg.getReserve());
			setPassNum.invoke(identityMsg,msg.getPassNum());
			setIssuesNum.invoke(identityMsg,msg.getIssuesNum());
			setCardSignal.invoke(identityMsg,msg.getCardSignal());
			// Returns the service's byte result, or null if any lookup, copy or invoke step above
			// threw.
			return (byte[]) method.invoke(owner,identityMsg);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}catch (NullPointerException e){
			new NoClassObjectsException().printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Sends the given bytes through the reader and returns its response bytes, or null on failure.
	 */
	public synchronized byte[] sendAPDU(byte[]apduInput) {
		if(t2OUSBReader != null)
			return t2OUSBReader.sendAPDU(apduInput);
		try{
			Method method = clazz.getMethod("sendAPDU",byte[].class);
			return (byte[]) method.invoke(owner,new Object[]{apduInput});
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}catch (NullPointerException e){
			new NoClassObjectsException().printStackTrace();
		}
		return null;
	}

	/**
	 * msg is created before the branch, so both paths fill the same object.
	 */
	public synchronized CardTypeMsg readUIDType(boolean cpu_flag) {
		CardTypeMsg msg = new CardTypeMsg();
		// Local mode ignores cpu_flag and fills only the UID, from readUIDTypeA; the card type is
		// left unset.
		if(t2OUSBReader != null){
			msg.setCardUID(t2OUSBReader.readUIDTypeA());
			return msg;
		}
		try{
			Method method = clazz.getMethod("readUIDType",boolean.class);
			// The service answers with a String array; the code reads index 0 as the UID and index
			// 1 as the card type. It therefore expects at least two entries.
			String result[] = (String[]) method.invoke(owner,cpu_flag);
			// A null array gives a null result rather than an empty CardTypeMsg.
			if(result == null)
				return null;
			msg.setCardType(result[1]);
			msg.setCardUID(result[0]);
			return msg;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}catch (NullPointerException e){
			new NoClassObjectsException().printStackTrace();
		}

		return null;
	}

	/**
	 * Both back ends check a password for a block. The local call takes its arguments in a
	 * different order (block_num, pwd, passwordType), so the order must be kept when editing
	 * either line.
	 */
	public synchronized boolean passwordCheckType(int passwordType, String block_num,
												 String pwd) {
		if (t2OUSBReader != null)
			return t2OUSBReader.passwordCheckTypeA(block_num,pwd,passwordType);
		try{
			Method method = clazz.getMethod("passwordCheckType", int.class,String.class,String.class);
			return (boolean) method.invoke(owner,passwordType,block_num,pwd);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}catch (NullPointerException e){
			new NoClassObjectsException().printStackTrace();
		}
		return false;
	}

	/**
	 * Returns the reader's string, via readDataTYPEA in local mode and readDataType in service
	 * mode, or null on failure.
	 */
	public synchronized String readDataType() {
		if (t2OUSBReader != null)
			return t2OUSBReader.readDataTYPEA();
		try{
			Method method = clazz.getMethod("readDataType");
			return (String) method.invoke(owner);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}catch (NullPointerException e){
			new NoClassObjectsException().printStackTrace();
		}
		return null;
	}
	
	/**
	 * Local mode maps to writeDataTypeA; service mode looks up writeDataType taking one String.
	 * Returns false if the call cannot be made.
	 */
	public synchronized boolean writeDataType(String data) {
		if (t2OUSBReader != null)
			return t2OUSBReader.writeDataTypeA(data);
		try{
			Method method = clazz.getMethod("writeDataType",String.class);
			return (boolean) method.invoke(owner,data);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}catch (NullPointerException e){
			new NoClassObjectsException().printStackTrace();
		}
		return false;
	}


	/**
	 * Passes flag and subCommand through unchanged to either back end; returns false on any caught
	 * failure.
	 */
	public synchronized boolean addSubCommand(int flag, String subCommand) {
		if (t2OUSBReader != null)
			return t2OUSBReader.addSubCommand(flag, subCommand);
		try{
			Method method = clazz.getMethod("addSubCommand",int.class,String.class);
			return (boolean) method.invoke(owner,flag,subCommand);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}catch (NullPointerException e){
			new NoClassObjectsException().printStackTrace();
		}
		return false;
	}

	/**
	 * Returns the reader's string result, or null when the reflective path fails.
	 */
	public synchronized String readWalletCommand() {
		if (t2OUSBReader != null)
			return t2OUSBReader.readWalletCommand();
		try{
			Method method = clazz.getMethod("readWalletCommand");
			return (String) method.invoke(owner);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}catch (NullPointerException e){
			new NoClassObjectsException().printStackTrace();
		}
		return null;
	}

	/**
	 * Forwards value to writeWalletCommand on the active reader; returns false if the reflective
	 * lookup or invoke fails.
	 */
	public synchronized boolean writeWalletCommand(String value) {
		if (t2OUSBReader != null) {
			return t2OUSBReader.writeWalletCommand(value);
		}
		try{
			Method method = clazz.getMethod("writeWalletCommand",String.class);
			return (boolean) method.invoke(owner,value);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}catch (NullPointerException e){
			new NoClassObjectsException().printStackTrace();
		}
		return false;
	}

	/**
	 * The public name differs from the local one: local mode calls getIDSam, while service mode
	 * looks up getIDSN.
	 */
	public synchronized String getIDSN() {
		if (t2OUSBReader != null) {
			return t2OUSBReader.getIDSam();
		}
		try{
			Method method = clazz.getMethod("getIDSN");
			return (String) method.invoke(owner);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}catch (NullPointerException e){
			new NoClassObjectsException().printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the active reader's version string, or null if the reflective call fails.
	 */
	public synchronized String getVersion() {
		if (t2OUSBReader != null) {
			return t2OUSBReader.getVersion();
		}
		try{
			Method method = clazz.getMethod("getVersion");
			return (String) method.invoke(owner);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}catch (NullPointerException e){
			new NoClassObjectsException().printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the reader's byte result from getIDPhyAddr, or null on any caught failure.
	 */
	public synchronized byte[] getIDPhyAddr() {
		if (t2OUSBReader != null) {
			return t2OUSBReader.getIDPhyAddr();
		}
		try{
			Method method = clazz.getMethod("getIDPhyAddr");
			return (byte[]) method.invoke(owner);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}catch (NullPointerException e){
			new NoClassObjectsException().printStackTrace();
		}
		return null;
	}

	/**
	 * Both back ends are reached through changePassword, so the reflective lookup must use that
	 * name, not setSecretKey.
	 */
	public synchronized boolean setSecretKey(String key) {
		if (t2OUSBReader != null) {
			return t2OUSBReader.changePassword(key);
		}
		try{
			Method method = clazz.getMethod("changePassword",String.class);
			return (boolean) method.invoke(owner,key);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}catch (NullPointerException e){
			new NoClassObjectsException().printStackTrace();
		}
		return false;
	}

	/**
	 * In local mode the update runs inside this call while the instance lock is held. The result
	 * is then reported through the callback, which may be null.
	 */
	public synchronized void moduleUpdate(IMultiReaderUpdateCallBack callBack) {
		if(t2OUSBReader != null) {
			boolean success = t2OUSBReader.usbModuleUpdate(mContext);
			if(callBack != null)
				callBack.updateComplete(success);
			return;
		}
		try{
			// The callback interface is loaded from the package class loader, so it matches the
			// parameter type of the service's moduleUpdate exactly.
			Class mIMultiReaderUpdateCallBackClass = mContext.getClassLoader().loadClass("com.telpo.tps550.api.idcard.T2OReaderCallBack");
			Method method = clazz.getMethod("moduleUpdate",mIMultiReaderUpdateCallBackClass);
			// The handler wraps the caller's callback, and calls on the proxy below are routed to
			// it. callBack is handed over even when null.
			IMultiReaderUpdateCallBackHandler myHandler = new IMultiReaderUpdateCallBackHandler(callBack);
			// bridge the caller's callback to the service's callback interface
			Object myCallback = Proxy.newProxyInstance(mContext.getClassLoader(),
					new Class[]{mIMultiReaderUpdateCallBackClass}, myHandler);

			// Holds this instance's lock for as long as the service's moduleUpdate runs.
			method.invoke(owner,myCallback);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}catch (NullPointerException e){
			new NoClassObjectsException().printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

}
