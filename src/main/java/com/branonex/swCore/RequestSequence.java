package com.branonex.swCore;

import android.text.format.Time;

import com.galnetro.usb.CustomRequests;
import com.galnetro.usb.SUBIDevInfo;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashSet;

//runs a chain of SUBI requests against a device, one after the other.  Each request may carry a result handler
// which decides whether the sequence goes on or is aborted; on abort the firmware debug log is fetched and passed on.

class RequestSequence{
    protected RequestSequenceStatus status = RequestSequenceStatus.NOT_STARTED;
	//This Enum describes the overall status of the execution of the RequestSequence, whether it has not started running, is running, was aborted, or
	//completed successfully.
	public enum RequestSequenceStatus {NOT_STARTED, RUNNING, ABORTED, COMPLETE}
	
	//When the request sequence completes, either successfully or aborted, handlers of this type may be configured to delegate some code to run at this time.
	public interface  RequestSequenceCompleteHandler{
		
		void handleSequenceSucceeded();
		void handleSequenceAborted(String firmwareLog);
	}
	
	protected RequestSequenceCompleteHandler onSequenceDone;
	protected SUBIRequest chainHead;  //the first request to execute, the rest are chained through next
	protected boolean useDebugHandler;
	
	protected CustomRequests rqHandler;
	
	// provides the buffer a request sends to the device and the view of it that is handed to the result handler
	abstract class requestArgument {
		
		public abstract byte[] getSendMessage();
		public abstract byte[] getResponseMessage();
		
		protected byte[]  reverse(byte[] src) {
			byte[] reversi = new byte[src.length];
			for(int i = 0; i < reversi.length; i++)
				reversi[i] = src[reversi.length - i - 1];
			
			return reversi;
		}
	}
	
	//most request response arguments go like this. 
	class requestResponseArg extends requestArgument {
		ByteBuffer response;
		
		
		// the buffer is little endian, the first byte is taken as the least significant one
		requestResponseArg(int numBytes){
			// The backing array is passed to the device as the receive buffer, so numBytes must
			// match the size the request returns.
			response = ByteBuffer.allocate(numBytes).order(ByteOrder.LITTLE_ENDIAN);
		}
		
		@Override
		public byte[] getSendMessage() {
			
			return response.array();
		}
		
		@Override
		public byte[] getResponseMessage() {
			//return this byte array in the reverse order (assumes buffer elements were set using incrementing index)
			byte[] ref = response.array();
			return reverse(ref);
		}
		
		// reads from the current position of the response buffer
		public int asInt() {
			return response.getInt();
		}
		
		public short asShort() {
			return response.getShort();
		}
		
	}
	

	// this guy is used for calls that have no arguments
	class bogusRequestArg extends requestArgument{

		@Override
		public byte[] getSendMessage() {
			return null;
		}

		@Override
		public byte[] getResponseMessage() {			
			return null;
		}
		
		
		
	}
	
	//packs the shutter wait time and the number of images as two little endian 16 bit values
	class ShutterArg extends requestArgument{

		private byte[] response;
		
		public ShutterArg(short wait, short num) {
			// Four bytes: wait in bytes 0 and 1, num in bytes 2 and 3, low byte first in each.
			response = new byte[4];
			
			ByteBuffer bb = ByteBuffer.wrap(response).order(ByteOrder.LITTLE_ENDIAN);
			bb.putShort(wait);
			bb.putShort(num);
		}
		
		@Override
		public byte[] getResponseMessage() {
			
			return reverse(response);
		}

		@Override
		public byte[] getSendMessage() {
			
			return response;
		}

	}
	
	//it essentially packs up a 16 bit message sent to the device
	class SingleCommandArg extends requestArgument{
		ByteBuffer command;
		
		public SingleCommandArg(short cmd){
			command = ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN);
			command.putShort(cmd);
		}
		
		public SingleCommandArg(byte lsb, byte hsb){
			command = ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN);
			// lsb lands at index 0, which little endian order reads as the low byte.
			command.put(lsb);
			command.put(hsb);
		}
		

		@Override
		public byte[] getSendMessage() {
			return command.array();
		}

		@Override
		public byte[] getResponseMessage() {
			
			return reverse(command.array());
		}
	}
	
	abstract class requestResultHandler {
		
		public boolean abortOnFail;
		public int successCode;
		
		public abstract boolean handleResponse(int errorCode, byte[] response);
	}
	
	class debugRequestResultHandler extends requestResultHandler{
		
		protected String className;
		
		public debugRequestResultHandler(String opName) {
			className = opName;
			
		}

		@Override
		public boolean handleResponse(int errorCode, byte[] response) {
			
			
			return true;
		}
		
	}
	
	//a single step of a request chain
	abstract class SUBIRequest{
		
		protected SUBIRequest next;  //pointer to next swCommand in the chain
		
		protected requestResultHandler rHandler;   //pointer to the handler of the return value of the swCommand
		
		protected requestArgument arg;
		/**
		 * The empty argument makes getSendMessage return null for requests that set no argument.
		 */
		protected SUBIRequest(){ next = null; rHandler = null; arg = new bogusRequestArg();}
		
		public SUBIRequest setArgument(requestArgument argument) {
			this.arg = argument;
			return this;
		}
		
		/**
		 * Writes the policy into the handler object, so a handler shared between requests takes
		 * the settings of the last call.
		 */
		public SUBIRequest setResultHandler(requestResultHandler handler, boolean abortOnFail, int successCode) {
			this.rHandler = handler;
			this.rHandler.abortOnFail = abortOnFail;
			this.rHandler.successCode = successCode;
			return this;
		}
		
		/**
		 * Defaults to aborting on any result other than 0.
		 */
		public SUBIRequest setResultHandler(requestResultHandler handler) {
			this.rHandler = handler;
			this.rHandler.abortOnFail = true;
			this.rHandler.successCode = 0;
			return this;
		}
		
		//appends a request to the end of the chain and returns the appended request
		public SUBIRequest append(SUBIRequest appendMe) {
			
			SUBIRequest N = this;
			while(N.next != null) {
				N = N.next;
			}
			
			
			N.next= appendMe;
			return N.next;

		}
		
		
		//performs the request and returns its result code
		public abstract int invoke(CustomRequests rqHandler, SUBIDevInfo c);
		
	}
	
	class InjectWaitRequest extends SUBIRequest{

		protected int milis = 100;
		
		public InjectWaitRequest(int milliseconds){
			super();
			this.milis = milliseconds;
		}
		
		@Override
		public int invoke(CustomRequests rqHandler, SUBIDevInfo c) {
			
			try {
				// An interrupt cuts the wait short and the request still reports 0, so the chain
				// carries on.
				Thread.sleep(milis);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			return 0;
		}
		
	}
	
	
	class OpModeArg extends requestArgument{

		SeekwareDevice.SeekwareOperationMode mode;
		
		public OpModeArg(SeekwareDevice.SeekwareOperationMode m) {
			mode = m;
		}
		
		@Override
		public byte[] getSendMessage() {
			
			ByteBuffer bb = ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN);  //get a convenience buffer we can pack this guy into
			
			((Buffer) bb).position(0);
			
			//define the mode.here
			bb.putShort((short)mode.getValue());
			
			
			return bb.array();
			
		}

		
		@Override
		public byte[] getResponseMessage() {
			return reverse(this.getSendMessage());
		}
		
		
	}
	
	class WallTime extends SUBIRequest{

		public WallTime() {
			super();
			
			arg = new bogusRequestArg();
		}

		@Override
		public int invoke(CustomRequests rqHandler, SUBIDevInfo c) {
			
			// The time is read but nothing is sent to the device; this step always reports 0.
			Time t = new Time();
			t.setToNow();
			
			return 0;
		}
		
	}
	
	//types of commands to send to the device
	class ReadChipID extends SUBIRequest{

		public ReadChipID()  {
			super();
			arg  = new requestResponseArg(12);
		}
		
		@Override
		public int invoke(CustomRequests rqHandler, SUBIDevInfo c) {
			
			return rqHandler.SUBI_ReadChipId(c.getvUsbDeviceConnection(), arg.getSendMessage());
		
		}
		
		
		
	}
	
	class GetFirmwareInfo extends SUBIRequest{

		public GetFirmwareInfo() {
			super();
			
			arg =  new requestResponseArg(4);
		}

		@Override
		public int invoke(CustomRequests rqHandler, SUBIDevInfo c) {
			
			return rqHandler.SUBI_GetFirmwareInfo(c.getvUsbDeviceConnection(), arg.getSendMessage());
		}
	}
	
	class SetFactorySettingsFeatures extends SUBIRequest{
		
		private short w;
		private short o;
		private short m;
		
		public SetFactorySettingsFeatures(int words, int offset, int memory){
			
			super();
			// Narrowing casts keep only the low 16 bits of each value.
			w = (short)words;
			o = (short)offset;
			m = (short)memory;
			
			
		}

		@Override
		public int invoke(CustomRequests rqHandler, SUBIDevInfo c) {
			
			return rqHandler.SUBI_SetFactorySettingsFeatures(c.getvUsbDeviceConnection(), w, o, m);
		}
		
	}
	
	class GetFactorySettings extends SUBIRequest{
		
		public GetFactorySettings(int   numBytes){

			
			// The device writes into this array directly; no super() call is needed because the
			// implicit one sets the defaults first.
			arg = new passThroughBufferArg( new byte[numBytes]);
			
		}

		@Override
		public int invoke(CustomRequests rqHandler, SUBIDevInfo c) {
			
			return rqHandler.SUBI_GetFactorySettings(c.getvUsbDeviceConnection(), arg.getSendMessage());
		}

		
		
	}
	
	class passThroughBufferArg extends requestArgument{

		protected byte[] buffer;
		
		public passThroughBufferArg(byte[] storage){
			buffer = storage;
		}
		
		@Override
		public byte[] getSendMessage() {
			
			return buffer;
		}

		@Override
		public byte[] getResponseMessage() {
			
			return buffer;
		}
		
	}

	class SetOpMode extends SUBIRequest{

		@Override
		public int invoke(CustomRequests rqHandler, SUBIDevInfo c) {
			
			return rqHandler.SUBI_SetOpMode(c.getvUsbDeviceConnection(), arg.getSendMessage());
		}
		
	}
	
	class GetOpMode extends SUBIRequest{

		public GetOpMode(){
			super();
			arg = new requestResponseArg(2);
		}
		
		@Override
		public int invoke(CustomRequests rqHandler, SUBIDevInfo c) {
			
			return rqHandler.SUBI_GetOpMode(c.getvUsbDeviceConnection(), arg.getSendMessage());
		}
		
	}
	
	class ResetDevice extends SUBIRequest{

		ResetDevice(){
			super();
		}
		
		@Override
		public int invoke(CustomRequests rqHandler, SUBIDevInfo c) {
			return rqHandler.SUBI_ResetDevice(c.getvUsbDeviceConnection());
		}
		
	}
	
	class ToggleShutter extends SUBIRequest{

		ToggleShutter(){
			super();
		}
		
		@Override
		public int invoke(CustomRequests rqHandler, SUBIDevInfo c) {
			
			return rqHandler.SUBI_ToggleShutter(c.getvUsbDeviceConnection(), arg.getSendMessage());
		}
		
	}
	
	class GetFirstError extends SUBIRequest{

		public GetFirstError(){
			super();
			arg = new requestResponseArg(4);
		}
		
		@Override
		public int invoke(CustomRequests rqHandler, SUBIDevInfo c) {
			
			return rqHandler.SUBI_GetFirstErrorCode(c.getvUsbDeviceConnection(), arg.getSendMessage());
		}
		
		
	}
	
	class SetShutterPolarity extends SUBIRequest{
		
		SetShutterPolarity(){
			
		}
		
		@Override
		public int invoke(CustomRequests rqHandler, SUBIDevInfo c) {
			
			return rqHandler.SUBI_SetShutterPolarity(c.getvUsbDeviceConnection(), arg.getSendMessage());
		}
	}
	
	class SetIpMode extends SUBIRequest{
		
		SetIpMode(){
			
		}
		
		@Override
		public int invoke(CustomRequests rqHandler, SUBIDevInfo c) {
			
			return rqHandler.SUBI_SetIpMode(c.getvUsbDeviceConnection(), arg.getSendMessage());
		}
	}
	
	class SetDataPage extends SUBIRequest{
		
		public SetDataPage(short page) {
			super();
			arg = new SingleCommandArg(page);
		}
		
		
		@Override
		public int invoke(CustomRequests rqHandler, SUBIDevInfo c) {
			
			return rqHandler.SUBI_SetDataPage(c.getvUsbDeviceConnection(), arg.getSendMessage());
		}
	}
	
	class SetPlatformTarget extends SUBIRequest{
		
		SetPlatformTarget(){
			
		}
		
		@Override
		public int invoke(CustomRequests rqHandler, SUBIDevInfo c) {
		
			return rqHandler.SUBI_TargetPlatform(c.getvUsbDeviceConnection());
		}
	}
	
	public RequestSequence(CustomRequests handler, boolean verboseDebug){
		useDebugHandler = verboseDebug;
		chainHead = null;
		onSequenceDone = null;
		rqHandler = handler;
		
		
	}

	//starts a new chain with a WallTime request
	public SUBIRequest construct(){
		
		// Replaces any existing chain; further requests are added with append on the returned
		// head.
		this.chainHead = new WallTime();
		
		return chainHead;
		
	}
	
	
	// a utility function for making sure we don't accidentally define a request sequence which is infinite
	protected boolean validateChain(){
		
		HashSet<SUBIRequest> visitedRequests = new HashSet<SUBIRequest>();
		SUBIRequest cur = chainHead;
		
		boolean valid = true;
		
		while(cur != null){
			//if the request has been visited before, this is an infinite loop and therefor an ill formed chain
			if(visitedRequests.contains(cur)){
				valid = false;
				break;
			}else{ //otherwise, this is a valid request, mark it as visited and proceed
				visitedRequests.add(cur);
				cur = cur.next;
			}
		}
		
		
		return valid;
	}
	
	
	/**
	 * The new thread locks the device and this sequence itself, so this method returns before the
	 * sequence starts; exceptions from the chain surface on that thread, not to the caller.
	 */
	public synchronized void RunSequenceOnNewThread(final SUBIDevInfo dev, RequestSequenceCompleteHandler hndlr) throws IllegalStateException{
		final RequestSequence effective = this;
		
		this.onSequenceDone = hndlr;
		
		Thread t = new Thread(new Runnable() {
			
			@Override
			public void run() {
				effective.RunSequence(dev);
				
			}
		});
		
		t.start();
		
	}
	
	
	/**
	 * The handler is set under this sequence's lock, which is let go before RunSequence takes the
	 * device's, so both runs take the device first and then the sequence.
	 */
	public void RunSequence(SUBIDevInfo dev, RequestSequenceCompleteHandler hndlr){
		synchronized(this){
			this.onSequenceDone = hndlr;
		}
		this.RunSequence(dev);
	}
	
	public synchronized RequestSequenceStatus getStatus(){
		
		return this.status;
	}
	
	private String getDebugLogFromFirmware(SUBIDevInfo dev)throws SeekwareException{
		// get message length
		
		byte[] dbgLogLen = new byte[4];
		int[] error = new int[5];
		
		error[0] = rqHandler.SUBI_setFirmwareInfoFeatures(dev.getvUsbDeviceConnection(), CustomRequests.FirmwareInfoFeatureIndex.eSUBI_FIRMWARE_DBG_LOG_LENGTH.getValue());
		error[1] = rqHandler.SUBI_GetFirmwareInfo(dev.getvUsbDeviceConnection(), dbgLogLen);
		
		ByteBuffer bb = ByteBuffer.wrap(dbgLogLen);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		int len = bb.getInt();
		// The length word counts two-byte units, so the cap keeps len * 2 from overflowing int; a
		// negative or oversized length is treated as a communication error.
		if(len < 0 || len > Integer.MAX_VALUE / 2){
			throw new SeekwareException( SeekwareResult.SeekwareResultDeviceCommError);
		}
		
		 //get whole debug log, each unit of len is read as two bytes
		byte[] dbgLog = new byte[len * 2];
		ByteBuffer dbgLogBuffer = ByteBuffer.wrap(dbgLog);
		// The log feature must be selected before the chunked reads, and each read continues where
		// the last one stopped.
		error[2] = rqHandler.SUBI_setFirmwareInfoFeatures(dev.getvUsbDeviceConnection(), CustomRequests.FirmwareInfoFeatureIndex.eSUBI_FIRMWARE_DBG_LOG.getValue());
		while( len > 0){
		
		    // Reads at most 32 units (64 bytes) per call; e.g. len 70 gives chunks of 32, 32 and 6
		    // units, i.e. 64, 64 and 12 bytes.
		    int chunk = (len < 32) ? len: Math.min(32, len);
		    byte[] chunkBuffer = new byte[chunk*2];
		    error[3] =  rqHandler.SUBI_GetFirmwareInfo(dev.getvUsbDeviceConnection(), chunkBuffer);
		    dbgLogBuffer.put(chunkBuffer);
		    len -= chunk;
		}
		
		// Puts the firmware info selector back to the version feature so later GetFirmwareInfo
		// calls read the version again.
		error[4] = rqHandler.SUBI_setFirmwareInfoFeatures(dev.getvUsbDeviceConnection(), CustomRequests.FirmwareInfoFeatureIndex.eSUBI_FIRMWARE_VERSION.getValue());
		
		// All five codes are checked only after the reads finish, so a failed step still lets the
		// following calls run before the exception is thrown.
		for(int e : error){
			if(e != 0){
				throw new SeekwareException( SeekwareResult.SeekwareResultDeviceCommError);
			}
		}
		// Decodes the bytes with the platform default charset.
		return new String( dbgLog );
	}
	
	public void RunSequence(SUBIDevInfo dev) throws IllegalStateException{
		
		
		//hold the device for the whole sequence so no other sequence talks to it in between
		
		synchronized(dev){
			
			synchronized(this){
				this.status = RequestSequenceStatus.RUNNING;
			}
			
			// A looped chain is reported as ABORTED, to the handler too, before this throws.
			if( ! validateChain()){
				synchronized(this){
					this.status = RequestSequenceStatus.ABORTED;
				}
				if( onSequenceDone != null){
					onSequenceDone.handleSequenceAborted("This command sequence is infinite");
				}
				throw new IllegalStateException("This command sequence is infinite");
				
			}
			
			SUBIRequest cur = chainHead;
		
			while(cur != null){
				
				
				//we have to handle the case that this request specifies an abort/resume policy on its success or failure
				int r =cur.invoke(rqHandler, dev);
				
				if(cur.rHandler != null){
					
					if( useDebugHandler ){
						// Exceptions from the debug handler are swallowed so logging can never
						// stop the sequence.
						try{
							debugRequestResultHandler dbg = new debugRequestResultHandler(cur.getClass().getSimpleName());
							
							dbg.handleResponse(r, cur.arg.getResponseMessage());
						}catch(Exception e){
							
						}	
					}
										
					boolean proceed = cur.rHandler.handleResponse(r,  cur.arg.getResponseMessage() );

					
					// Aborts when the handler asks to stop, or when abortOnFail is set and the
					// code differs from successCode; with abortOnFail false only the handler's
					// answer matters.
					if(  (cur.rHandler.abortOnFail && (cur.rHandler.successCode != r))  || (!proceed) ){
						
						synchronized(this){
							this.status = RequestSequenceStatus.ABORTED;
						}
						
						// The firmware log is fetched only when a completion handler is set; if
						// fetching fails the handler still gets the placeholder text.
						if( onSequenceDone != null){
							
							String log = "empty log due to communication failure while retriving firmware log.";
							try {
								log = getDebugLogFromFirmware(dev);
							} catch (SeekwareException e) {
								e.printStackTrace();
							}
							onSequenceDone.handleSequenceAborted(log);
						}
						
						// Returns without marking COMPLETE; the remaining requests in the chain
						// never run.
						return;
					}
					
				}else{
					if( useDebugHandler ){
						try{
							debugRequestResultHandler dbg = new debugRequestResultHandler(cur.getClass().getSimpleName());
							
							dbg.handleResponse( r, cur.arg.getResponseMessage() );
						}catch(Exception e){
							
						}	
					}
				}
				

				cur = cur.next;
			}
			
			synchronized(this){
				this.status = RequestSequenceStatus.COMPLETE;
			}
		
			if( onSequenceDone != null){
				onSequenceDone.handleSequenceSucceeded();
			}
		}
	}

}
