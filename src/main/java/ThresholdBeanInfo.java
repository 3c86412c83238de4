/*
 * Bean metadata for Threshold, found by the Introspector through the "BeanInfo" name suffix; since
 * SimpleBeanInfo's getters return null, introspection falls back to reflection on Threshold.
 */
import java.beans.SimpleBeanInfo;

public class ThresholdBeanInfo extends SimpleBeanInfo {
   
}
