/*
 * Identity of the person signing: a name, an ID number and an ID type code, with all three fields
 * marked for Gson exposure. Both constructors leave every field at its default when the name or
 * the number is null or empty: UName and IDNumber stay null and IDType stays "1". Otherwise they
 * store both values, and the second constructor maps the card type to a code from "1" to "7".
 */
package cn.org.bjca.anysign.android.api.core;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Signer {

    @Expose
    protected String UName;

    @Expose
    protected String IDType = "1";

    @Expose
    protected String IDNumber;


    public Signer(String caName, String IDCardNuber) {
        if (caName == null || caName.length() == 0 || IDCardNuber == null
                || IDCardNuber.length() == 0)
            return;

        this.UName = caName;
        this.IDNumber = IDCardNuber;
        this.IDType = "1";
    }

    public Signer(String caName, String IDCardNuber, SignerCardType type) {

        if (caName == null || caName.length() == 0 || IDCardNuber == null
                || IDCardNuber.length() == 0)
            return;

        this.UName = caName;
        this.IDNumber = IDCardNuber;

        // Codes follow the declaration order, from the identity card at "1" to permanent residence
        // at "7". A null type throws at this switch.
        switch (type) {

            case TYPE_IDENTITY_CARD:

                this.IDType = "1";

                break;

            case TYPE_OFFICER_CARD:

                this.IDType = "2";

                break;

            case TYPE_PASSPORT_CARD:

                this.IDType = "3";

                break;

            case TYPE_RESIDENT_CARD:

                this.IDType = "4";

                break;

            case TYPE_RETURNHOME_CARD:

                this.IDType = "5";

                break;

            case TYPE_BIRTH_CARD:

                this.IDType = "6";

                break;

            case TYPE_PERMANENTRESIDENCE_CARD:

                this.IDType = "7";

                break;

            default:

                this.IDType = "1";

                break;
        }
    }

    /**
     * The constructor maps these constants to IDType codes; a constant added without a matching
     * case falls to the default, "1".
     */
    public enum SignerCardType implements Serializable {

        TYPE_IDENTITY_CARD,

        TYPE_OFFICER_CARD,

        TYPE_PASSPORT_CARD,

        TYPE_RESIDENT_CARD,

        TYPE_RETURNHOME_CARD,

        TYPE_BIRTH_CARD,

        TYPE_PERMANENTRESIDENCE_CARD
    }
}
