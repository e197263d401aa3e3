package com.branonex.swCore;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbRequest;

import com.galnetro.usb.CustomRequests;
import com.galnetro.usb.utils.Utils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

class PerformanceImageProducer implements Runnable
{
	final private int FRAME_SIZE_IN_BYTES;

	private boolean shouldIdie;
	/**
	 * Exactly this many blocks are created up front; after that, blocks only move between the
	 * empty and filled queues and are never allocated again.
	 */
	protected static final int FRAME_QUEUE_SIZE = 4;
	private ArrayList<frameBufferBlock> allBlocks;
	private ArrayList<frameBufferBlock> emptyFrameQueue;
	private ArrayList<frameBufferBlock> filledFrameQueue;
	private HashMap<Thread,requestMonitor> waitingThreadMonitor;
	private Integer usbFrameCount;
	private Long lastMoment;
	private long frameCounter;
	private CustomRequests rHandler;
	private SeekwareDevice device;
	/**
	 * This is the largest bulk-in transfer per request, and it sets the chunk size of each block.
	 */
	private static final int MAX_BYTES_PER_REQUEST = 16224;

	public PerformanceImageProducer(CustomRequests reqHandler, SeekwareDevice dev)
	{
		allBlocks= new ArrayList<frameBufferBlock>();
        // This must be set before getNewBlock() runs below, because each block's constructor sizes
        // its chunks and merged buffer from it.
        FRAME_SIZE_IN_BYTES=dev.getRawFrameFormat().getTotalFrameSizeInBytes();
        shouldIdie = false;
		usbFrameCount = new Integer(0);
		frameCounter = 0;
		lastMoment = new Long(System.currentTimeMillis());
		rHandler =reqHandler;
		device = dev;
		waitingThreadMonitor = new HashMap<Thread,requestMonitor>();

		emptyFrameQueue = new ArrayList<frameBufferBlock>();
		for (int i = 0; i < FRAME_QUEUE_SIZE; i++)
		{
			emptyFrameQueue.add(getNewBlock());
		}

		filledFrameQueue = new ArrayList<frameBufferBlock>();
	}
	
	/**
	 * Wakes the threads that wait on either queue, so that they see the request and get null. The
	 * queues are locked outside this object's lock, which their waiters take inside theirs.
	 */
	public void pleaseDie()
	{
		synchronized (this)
		{
			shouldIdie = true;
		}
		synchronized (emptyFrameQueue)
		{
			emptyFrameQueue.notifyAll();
		}
		synchronized (filledFrameQueue)
		{
			filledFrameQueue.notifyAll();
		}
	}

	public synchronized boolean shouldIDie()
	{
		return shouldIdie;
	}

	
	private frameBufferBlock getNewBlock()
	{
		frameBufferBlock nb = new frameBufferBlock();
		allBlocks.add(nb);
		return nb;
	}

	/**
	 * Rejects a block that is already in either queue, so the same block is never added to the
	 * empty queue twice.
	 */
	public void abortFrame(frameBufferBlock myBlock) throws IllegalStateException
	{
		myBlock.clear();
		
		synchronized (emptyFrameQueue)
		{
			if (emptyFrameQueue.contains(myBlock))
				throw new IllegalStateException("Cannot abort a frame which is in the usb-read queue!");
		}
		
		synchronized (filledFrameQueue)
		{
			if (filledFrameQueue.contains(myBlock))
				throw new IllegalStateException("Cannot abort a frame which is in the filled-frame queue!");
		}
		
		returnFrame(myBlock);
	}

	private void reportWaitingThreadStatus()
	{
		synchronized (waitingThreadMonitor)
		{
			for (Thread t : waitingThreadMonitor.keySet())
			{
				Long startedAt = waitingThreadMonitor.get(t).getThreadStartTimeStamp();
				Long now = System.currentTimeMillis();
			}
		}
	}
	
	private void abortStaleThreads()
	{
		synchronized (waitingThreadMonitor)
		{
			ArrayList<Thread> abortUs = new ArrayList<Thread>();
			ArrayList<Thread> removeUs = new ArrayList<Thread>();
			for (Thread t : waitingThreadMonitor.keySet())
			{
				// A waiting thread counts as stale 6000 ms after it was registered. It is aborted
				// only while its block still awaits USB data; otherwise it is just dropped from
				// the monitor.
				if (waitingThreadMonitor.get(t).getThreadStartTimeStamp() + 6000 < System.currentTimeMillis())
				{
					if (waitingThreadMonitor.get(t).matcherZero.myBlock.getStatus() == frameBufferBlock.AWAITING_USB_DATA)
						abortUs.add(t);
					else
						removeUs.add(t);
				}
			}
			// remove these threads
			
			for (Thread t : abortUs)
			{
				requestMonitor c = waitingThreadMonitor.get(t);
				c.abort(t);
			}
			
			for (Thread t : removeUs)
			{
				markThreadDone(t);
			}
			
			abortUs.clear();
		}
		
	}
	
	private void reportBufferStatus()
	{
		int[] statusCounts = new int[frameBufferBlock.STATUS_MERGING+1];
		for (int i = 0 ; i < statusCounts.length;i++ )
			statusCounts[i] = 0;
		
		for (frameBufferBlock f : allBlocks)
		{
			statusCounts[f.getStatus()]=statusCounts[f.getStatus()]+1;
		}
		
		for (int i = 0 ; i < statusCounts.length;i++ )
		{
			switch (i)
			{
				case frameBufferBlock.READY_FOR_WRITE:
					break;
				case frameBufferBlock.AWAITING_USB_DATA:
															break;
				case frameBufferBlock.IMAGE_PROCESSING:		break;
															
				case frameBufferBlock.PROCESSING_COMPLETE:
															break;
				case frameBufferBlock.READY_FOR_READ:		
															break;
				case frameBufferBlock.STATUS_MERGING:
														
					break;
				case frameBufferBlock.STATUS_NONE:
														break;
			}
		}
	}
	
	private void reportFps()
	{
		synchronized (usbFrameCount)
		{
			synchronized (lastMoment)
			{
				usbFrameCount++;
				long curTime = System.currentTimeMillis();
				if (curTime > lastMoment + 1000)
				{
					lastMoment = curTime;
					usbFrameCount = 0;
					
					// check buffer status
					reportBufferStatus();
					reportWaitingThreadStatus();
				}
			}
		}
	}

	/**
	 * Clearing, enqueueing, setting the status and notifying all happen under the emptyFrameQueue
	 * lock. This lets a thread waiting in getFrameForWriting see the block as soon as it wakes.
	 */
	protected void clientDoneWithBuffer(frameBufferBlock b)
	{
		synchronized (emptyFrameQueue)
		{
			b.clear();
			emptyFrameQueue.add(b);
			b.setStatus(frameBufferBlock.READY_FOR_WRITE);
			emptyFrameQueue.notify();
		}
	}
	

	
	protected void bufferHasBeenFilled(frameBufferBlock b)
	{
		synchronized (filledFrameQueue)
		{
			b.setStatus(frameBufferBlock.READY_FOR_READ);
			filledFrameQueue.add(b);
			filledFrameQueue.notify();
		}
	}
	
	/**
	 * Returns null only when shutdown was requested while the queue was empty. Callers must treat
	 * null as "stop", not as a block.
	 */
	private frameBufferBlock getFrameForWriting() throws InterruptedException
	{
		synchronized (emptyFrameQueue)
		{
			if (emptyFrameQueue.size() <= 0)
			{
				// block until we have something to play with!
				while (!shouldIDie())
				{
					emptyFrameQueue.wait();

					if (emptyFrameQueue.size() > 0)
					{
						return emptyFrameQueue.remove(0);
					}
				}
				
				// we were told to die - we can no longer
				// provide an image payload (should exit as well!)
				return null;
			}
			else
			{
				return emptyFrameQueue.remove(0);
			}
		}
	}
	
	public void returnFrame(frameBufferBlock frame)
	{
		clientDoneWithBuffer(frame);
	}
	
	private int countSceneFramesInQueue()
	{
		int count = 0;
		synchronized (filledFrameQueue)
		{
			for (frameBufferBlock b : filledFrameQueue)
			{
				if (b.isFrameSceneType())
					count++;
			}
		}
		
		return count;
	}
	
	/**
	 * Removes blocks in FIFO order. Like getFrameForWriting, it returns null only after shutdown
	 * has been requested.
	 */
	public frameBufferBlock getFrameForDrawing() throws InterruptedException
	{
		synchronized (filledFrameQueue)
		{
			if (filledFrameQueue.size()<=0)
			{
				// block until we have something to play with!
				while (!shouldIDie())
				{
					filledFrameQueue.wait();

					if (filledFrameQueue.size() > 0)
					{
						return filledFrameQueue.remove(0);
					}
				}
				// we were told to die - we can no longer
				// provide an image payload (should exit as well!)
				return null;
			}
			else
			{
				return filledFrameQueue.remove(0);
			}
		}
	}

	
	/**
	 * Blocks until any request on the connection completes. It returns false if none completes or
	 * the completed request carries no requestMatcher.
	 */
	private boolean awaitRequestCompletion(UsbDeviceConnection connection, requestMatcher rM)
	{
		Utils.appendLiveLog("DAQ: awaiting USB copy");
		UsbRequest request = connection.requestWait();

		if (request != null)
		{
			Object clientData = request.getClientData();
			if (clientData != null && clientData instanceof requestMatcher)
			{
				((requestMatcher) clientData).markWriteComplete();
				Utils.appendLiveLog("DAQ: awaiting USB copy finalized (marked as such)");
				return true;
			}
			else
			{
				Utils.appendLiveLog("DAQ: awaiting USB copy failed! clientData incomprehensible");
			}
		}

		return false;
	}

	void monitorThread(Thread t, requestMatcher m)
	{
		synchronized (waitingThreadMonitor)
		{
			waitingThreadMonitor.put(t, new requestMonitor(m));
		}
	}
	
	void markThreadDone(Thread t)
	{
		synchronized (waitingThreadMonitor)
		{
			waitingThreadMonitor.remove(t);
		}
    }


	
	private Runnable createPerFrameRunnable()
	{
		final UsbDeviceConnection SUBIHandle = device.getSUBIDev().getvUsbDeviceConnection();
		final UsbEndpoint bulkEndpoint = device.getSUBIDev().getvUsbEndpointDataBulkIn();
		
		final Runnable getAFrameRunnable = new Runnable()
		{
			public void run()
			{
				final long miliStart = System.currentTimeMillis();
				int result;
				device.decrementDataAcqRequests();

				if (device.getDeviceStatus().equals(SeekwareDevice.DEVICE_STATUS.IMAGING))
				{
					// Passes half the frame's byte count. Bulk reads start only when this control
					// call returns 0.
					result = rHandler.SUBI_StartGetImage(SUBIHandle, FRAME_SIZE_IN_BYTES/2);
					
					if (0 == result)
					{
						frameBufferBlock buffer = null;
						UsbRequest[] requests;

						try
						{
							// Get a frame to write into.  This 'frame' is
							// a buffer, that contains any number of our
							// individual chunks.
							//
							// Once all the entries therein have been filled,
							// the buffer is indicated complete for reading
							//
							// 
							// this blocks until we have something in the queue
							// that we can use. 
							buffer = getFrameForWriting();

							if (buffer == null)
							{
								Utils.appendLiveLog("No buffer available for writing");
								return;
							}

							// now, we populate our request array. This has a
							// number of entries equal to the chunks the buffer
							// we just got contains
							requests = new UsbRequest[buffer.getNumChunks()];

							Utils.appendLiveLog("DAQ: using " + requests.length + " chunks");
							// The global index increases by one per block handed out, and it
							// starts at 0.
							buffer.setFrameGlobalIndex(frameCounter);
							frameCounter++;

							buffer.setStatus(frameBufferBlock.AWAITING_USB_DATA);
							for (int i = 0; i < requests.length; i++)
							{
								// create the individual requests
								requests[i] = new UsbRequest();
								Utils.appendLiveLog("DAQ: init req[" + i + "]");
								requests[i].initialize(SUBIHandle, bulkEndpoint);

								// tag the request with the block and chunk it fills
								Utils.appendLiveLog("DAQ: setClientData req[" + i + "]");
								requests[i].setClientData(new requestMatcher(PerformanceImageProducer.this, buffer, i));
							}

						}
						catch (InterruptedException ie)
						{
							// unlikely - abort frame
							if (buffer != null)
							{
								buffer.clear();
								returnFrame(buffer);
							}
							Seekware.reportException(ie);
							return;
						}
						catch (NullPointerException e)
						{
							// unlikely - also abort
							Seekware.reportException(e);
							return;
						}
						
						final int REMAINDER_BYTES = buffer.getLastChunkLength();
						Utils.appendLiveLog("DAQ: last chunk len: " + REMAINDER_BYTES);
						
						// we always have at least one element in request
						boolean success = false;
						int j = 0;
						// Chunks are queued and awaited one at a time, in order, so they complete
						// in chunk-index order.
						while (j < requests.length)  //loop all the sub requests of the
						// largest request, until all bytes have been requested
						{
							int nBytes = 16224;
							// the number of bytes to request with the next bulk-in transfer
							
							if (j == requests.length - 1)
							{
								// Only the final chunk is shorter. For example, a 40000-byte frame
								// uses 16224, 16224, then 7552 bytes.
								nBytes = REMAINDER_BYTES;
							}
							
							Utils.appendLiveLog("DAQ: queue[" + j + "] " + nBytes + " bytes");
							
							byte[] chunkBuf = buffer.getChunkForWriting(j);
								success = requests[j].queue(ByteBuffer.wrap(chunkBuf), nBytes);// queue the bulk in transfer
							if (!success)
							{
								Utils.appendLiveLog("Warning! image data request could not be queued! frame will fail!");
								buffer.clear();
								returnFrame(buffer);
								// the block is back in the empty queue: the frame ends here
								break;
							}
							else
							{
								success = awaitRequestCompletion(SUBIHandle, (requestMatcher) requests[j].getClientData());
								if (!success)
								{
									Utils.appendLiveLog("Warning! waiting for image data failed! frame will fail!");
									buffer.clear();//clear
									// the buffer and return it to the queue
									returnFrame(buffer);
									break;
									}

								}
							j++;
							}
							// each request's native resources are released once the frame is done
							for (UsbRequest request : requests)
							{
								request.close();
							}


					}
					else
					{
						Utils.appendLiveLog("DAQ: USB control transfer failed!!");
					}

					final long miliEnd = System.currentTimeMillis();
					Utils.appendLiveLog("miliseconds per USB IMG transaction: " + String.valueOf(miliEnd - miliStart));
				}
            }
        };
		
		return getAFrameRunnable;
	}
	
	public void run()
	{
		// How many milliseconds should we wait between successive
		// frames?
		final int miliPerFrame = 1000/device.getFrameRate();
		
		final Runnable perFrame = createPerFrameRunnable();
		
		// The loop stops on pleaseDie() or on a thread interrupt. Thread.interrupted() also clears
		// the interrupt flag.
		while (!shouldIDie() && !Thread.interrupted())
		{
			int waitingForFrames = device.getPendingDataAcqRequests();
			
			// When more than 2 requests are pending, it sleeps for frame time × (pending − 1). At
			// 9 fps (111 ms) with 4 pending, that is 333 ms.
			if (waitingForFrames>2)
			{
				// back off while too many acquisition requests are pending
				final int waitTime = miliPerFrame*(waitingForFrames-1);
				try
				{
					Thread.sleep(waitTime);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
					// an interrupt while backing off stops the loop, as one between frames does
					break;
				}
			}
			
			device.acquireFrameFromUSB(perFrame);
			
			Thread.yield();
			
		}

	}

	class frameBufferBlock
	{
		/**
		 * The chunk count is the frame size divided by MAX_BYTES_PER_REQUEST, rounded up. For
		 * example, 40000 / 16224 = 2.47, which gives 3 chunks; an exact multiple adds no extra
		 * chunk.
		 */
		int CHUNKS_PER_BUFFER=0;

		public void setFrameGlobalIndex( long frameID )
		{frameIndex=frameID;}
		public long getFrameGlobalIndex()
		{return frameIndex;}
		
		protected byte[][] chunks; // Pure raw capture chunks size: [CHUNKS_PER_BUFFER][MAX_BYTES_PER_REQUEST]
		protected ByteBuffer mergedBuffer; // All our chunks in once contiguous merged frame
		protected boolean[] writeCount; // Which chunks have been written; size: CHUNKS_PER_BUFFER
		protected long fillTimeStamp = 0;  // When our chunks were last merged
		protected long frameIndex;  //  The zero-based global frame index associated with this buffer

		public static final int READY_FOR_WRITE 		= 0;
		public static final int READY_FOR_READ 			= 1;
		public static final int AWAITING_USB_DATA 		= 2;
		public static final int IMAGE_PROCESSING 		= 3;
		public static final int PROCESSING_COMPLETE 	= 4;
		public static final int STATUS_NONE 			= 5;
		public static final int STATUS_MERGING 			= 6;
		
		private int STATUS;
		
		private frameBufferBlock()
		{
			float cPerB = FRAME_SIZE_IN_BYTES / (float) MAX_BYTES_PER_REQUEST;
			int floor = ((int) Math.floor(cPerB));
			
			if (cPerB - floor > 0)
			{
				CHUNKS_PER_BUFFER = Double.valueOf(Math.ceil(cPerB)).intValue();
			}
			else
			{
				CHUNKS_PER_BUFFER = floor;
			}
			
			// STATUS_NONE marks a block that has never been through a queue. clientDoneWithBuffer
			// sets READY_FOR_WRITE.
			STATUS = STATUS_NONE;
			
			mergedBuffer = ByteBuffer.allocateDirect(FRAME_SIZE_IN_BYTES);
			writeCount = new boolean[CHUNKS_PER_BUFFER];

			for (int i = 0; i < writeCount.length; i++)
			{
				writeCount[i] = false;
			}
			
			chunks = new byte[CHUNKS_PER_BUFFER][MAX_BYTES_PER_REQUEST];
		}

		/**
		 *
		 * @return true if this frame contains a scene image
		 */
		synchronized boolean isFrameSceneType()
		{
			// Reads byte 20 of the first chunk only after every chunk has been written.
			return isFull() && chunks[0][20] == 3;
		}

		synchronized void setStatus(int newStatus)
		{
			STATUS = newStatus;
		}
		
		synchronized int getStatus()
		{
			return STATUS;
		}
		
		public void reportStatus()
		{
			int i = getStatus();
			switch (i)
			{
				case frameBufferBlock.READY_FOR_WRITE:
					Utils.appendLiveLog("Buffer: in USB Write queue");
					break;
				case frameBufferBlock.AWAITING_USB_DATA:
					Utils.appendLiveLog("Buffer: Awaiting USB copy");
					break;
				case frameBufferBlock.IMAGE_PROCESSING:
					Utils.appendLiveLog("Buffer: in IP in progress");
					break;
				case frameBufferBlock.PROCESSING_COMPLETE:
					Utils.appendLiveLog("Buffer: IP Complete");
					break;
				case frameBufferBlock.READY_FOR_READ:
					Utils.appendLiveLog("Buffer: in IP-read queue");
					break;
				case frameBufferBlock.STATUS_MERGING:
					Utils.appendLiveLog("Buffer: merging chunks");
					break;
				case frameBufferBlock.STATUS_NONE:
					Utils.appendLiveLog("Buffer: invalid status");
					break;
				default:
					Utils.appendLiveLog("Buffer: invalid status");
					break;
			}
		}
		
		/**
		 * Copies the chunks back to back. The last chunk is cut to getLastChunkLength(), so the
		 * total equals FRAME_SIZE_IN_BYTES and fills mergedBuffer exactly.
		 */
		public synchronized void fulfillForClient()
		{
			fillTimeStamp = System.currentTimeMillis();
			this.mergedBuffer.rewind();

			for (int i = 0; i < chunks.length; i++)
			{
				mergedBuffer.put(chunks[i], 0, i == chunks.length - 1 ? getLastChunkLength() : chunks[i].length);
			}

			// Rewinds so that readers of getMergedBuffer() start at position 0.
			this.mergedBuffer.rewind();
		}
	
		public synchronized ByteBuffer getMergedBuffer()
		{
			return this.mergedBuffer;
		}
		
		public synchronized boolean isEmpty()
		{
			for (int i = 0; i < writeCount.length; i++)
			{
				if (writeCount[i] == true)
					return false;
			}
			
			return true;
		}
		
		public synchronized boolean isFull()
		{
			for (int i = 0; i < writeCount.length; i++)
			{
				if (writeCount[i] == false)
					return false;
			}
			
			return true;
		}
		
		public synchronized byte[] getChunkForWriting(int index)
		{
			if (isFull())
			{
				throw new IllegalStateException("requested chunk from full frame");
			}
			
			if (index < 0 || index >= chunks.length)
			{
				throw new IllegalArgumentException("requested invalid index from chunk buffer");
			}

			return chunks[index];
		}
		
		public synchronized void doneWriting(int index)
		{
			if (isFull())
			{
				throw new IllegalStateException("requested chunk from full frame");
			}
			
			if (index < 0 || index > chunks.length)
			{
				throw new IllegalArgumentException("requested invalid index from chunk buffer");
			}
			
			writeCount[index] = true;
		}

		/**
		 * Resets only the written flags and the merged buffer position. The chunk bytes stay as
		 * they are until they are overwritten.
		 */
		synchronized void clear()
		{
			for (int i = 0; i < chunks.length; i++)
			{
				writeCount[i] = false;
			}

			mergedBuffer.rewind();
		}
		
		public int getNumChunks()
		{
			return CHUNKS_PER_BUFFER;
		}
		
		public int getLastChunkLength()
		{
			// For example, 40000 − 2 × 16224 = 7552. When the frame size is an exact multiple,
			// this gives a full 16224.
			return (FRAME_SIZE_IN_BYTES - ((CHUNKS_PER_BUFFER - 1) * MAX_BYTES_PER_REQUEST));
		}
	}

	/**
	 * Associates a UsbRequest with the buffer block
	 * and the chunk index that its data fills.
	 */
	class requestMatcher
	{
		public final int chunkIndex;
		public final frameBufferBlock myBlock;
		public final PerformanceImageProducer owner;
		
		public requestMatcher(PerformanceImageProducer p, frameBufferBlock b, int i )
		{
			owner = p;
			myBlock = b;
			chunkIndex = i;
		}
		
		@Override
		public boolean equals(Object o)
		{
			// Two matchers are equal when they refer to the same block instance (identity) and the
			// same chunk index.
			if (o instanceof requestMatcher)
			{
				requestMatcher other = (requestMatcher) o;
				if (other.myBlock == myBlock && chunkIndex == other.chunkIndex)
					return true;
			}
			
			return false;
		}
		
		/**
		 * A completion counts only while the block awaits USB data. Completions that arrive after
		 * an abort or clear leave the block unchanged.
		 */
		public synchronized void markWriteComplete()
		{
			// we're done writing this chunk!
			if (myBlock.getStatus() == frameBufferBlock.AWAITING_USB_DATA)
			{
				myBlock.doneWriting(chunkIndex);
				
				if (myBlock.isFull())
				{
					// The status is set to STATUS_MERGING before merging, so a late completion for
					// this block fails the check above.
					myBlock.setStatus(frameBufferBlock.STATUS_MERGING);
					
					Utils.appendLiveLog("DAQ: block full, stitch");
			    	myBlock.fulfillForClient();

					// queue the block and wake a thread waiting for a frame to draw
					bufferHasBeenFilled(myBlock);

				}
			}
		}
	}
	
	private class requestMonitor
	{
		public Long threadStarted;
		public requestMatcher matcherZero;
		
		public void abort(Thread thread)
		{
			// Holds the block's lock while interrupting the thread, unregistering it and returning
			// the block, so the block's synchronized methods cannot run in between.
			synchronized (matcherZero.myBlock)
			{	
				thread.interrupt();
				markThreadDone(thread);
									
				try
				{
					matcherZero.owner.abortFrame(matcherZero.myBlock);
				}
				catch (IllegalStateException ise)
				{
					ise.printStackTrace();
				}
			}
		}

		public Long getThreadStartTimeStamp()
		{
			return threadStarted;
		}

		public requestMonitor(requestMatcher m)
		{
			// The timestamp is taken at registration, and abortStaleThreads measures its 6000 ms
			// limit from this time.
			threadStarted = Long.valueOf(System.currentTimeMillis());
			matcherZero = m;
		}
	}
}
