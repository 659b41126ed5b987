/*
 * Linphone alert contract: an alert tied to a call, with start and end times, a details
 * dictionary, listeners, and a QoS type that converts to and from its native integer code.
 */
package org.linphone.core;

import unnamed.ErrorHelper;
import unnamed.StringTemplates;

public interface Alert {

	public enum Type {
		QoSCameraMisfunction(0),
		QoSCameraLowFramerate(1),
		QoSVideoStalled(2),
		QoSHighLossLateRate(3),
		QoSHighRemoteLossRate(4),
		QoSBurstOccured(5),
		QoSRetransmissionFailures(6),
		QoSLowDownloadBandwidthEstimation(7),
		QoSLowQualityReceivedVideo(8),
		QoSLowQualitySentVideo(9),
		QoSLowSignal(10),
		QoSLostSignal(11);
		protected final int mValue;
		Type(int value)
		{
			mValue = value;
		}
		/**
		 * Maps codes 0 to 11 back to the constant whose mValue matches, e.g. 5 gives
		 * QoSBurstOccured, so toInt(fromInt(n)) == n across that range; any other code goes to
		 * ErrorHelper.raise.
		 */
		public static Type fromInt(int value) throws RuntimeException
		{
			switch (value) 
			{
			case 0:
				return QoSCameraMisfunction;
			case 1:
				return QoSCameraLowFramerate;
			case 2:
				return QoSVideoStalled;
			case 3:
				return QoSHighLossLateRate;
			case 4:
				return QoSHighRemoteLossRate;
			case 5:
				return QoSBurstOccured;
			case 6:
				return QoSRetransmissionFailures;
			case 7:
				return QoSLowDownloadBandwidthEstimation;
			case 8:
				return QoSLowQualityReceivedVideo;
			case 9:
				return QoSLowQualitySentVideo;
			case 10:
				return QoSLowSignal;
			case 11:
				return QoSLostSignal;
			default:
				ErrorHelper.raise(StringTemplates.surround("Unhandled enum value ", " for Type", value));
				// A caller receives this null only if the preceding raise call returns normally.
				return null;
			}
		}
		public int toInt()
		{
			return mValue;
		}
	}

	public Call getCall();
	public Dictionary getInformations();
	public long getStartTime();
	public long getEndTime();
	public boolean getState();
	public void addListener(AlertListener listener);
	public void removeListener(AlertListener listener);
	public Type getType();
	public String toString();
	public void notifyOnTerminated();
	public Alert clone();
	public String typeToString(Type type);
	public long getNativePointer();
	public Object getUserData();
	public void setUserData(Object data);
}
