package cn.evledex.cloudscanner.entities.addressbook;

import java.io.Serializable;

/**
 * One job entry of a contact (ContactUserEntity.jobInfo); no field of it is read in the code.
 */
public class JobInfoEntity implements Serializable {
}
