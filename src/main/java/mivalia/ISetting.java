package mivalia;

import java.io.Serializable;

/** 
 * defines object which can be a "setting". is a "marker" interface
 */
public interface ISetting extends Serializable {
    
}
