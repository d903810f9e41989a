package apps.mscan.tables;

import ixvevo.ms.mass.MassTools;
import ixvevo.math.MathFun;

/**
 * Class representing a mass entry in a peptide table, shown either as a neutral
 * mass or as the m/z value for the associated charge.
 */
public final class PeptidesTableMassObject
{
  /**
   * The defaults (mass 0, charge 0) make toString show a neutral mass of 0.
   */
  private double mMass = 0.;
  private int mCharge = 0;


  /**
   * Constructor.
   */
  public PeptidesTableMassObject()
  {
    // empty
  }


  /**
   * Constructor.
   *
   * @param mass The mass to view.
   */
  public PeptidesTableMassObject(double mass)
  {
    mMass = mass;
    mCharge = 0;
  }


  /**
   * Returns the mass property of the object.
   *
   * @return The mass property of the object.
   */
  public double getMass()
  {
    return mMass;
  }


  /**
   * Returns the charge property of the object.
   *
   * @return The charge property of the object.
   */
  public int getCharge()
  {
    return mCharge;
  }


  /**
   * Resets the mass value of the current object.
   *
   * @param mass The new mass value.
   */
  public void setMass(double mass)
  {
    mMass = mass;
  }


  /**
   * Resets the charge associated with the current object.
   *
   * @param charge The new charge value.
   */
  public void setCharge(int charge)
  {
    mCharge = charge;
  }


  /**
   * Resets the charge associated with the current object.
   *
   * @param charge The new charge value.
   */
  public void setCharge(byte charge)
  {
    // The byte overload widens the value; the digest frame passes charges 0 to 4 as bytes.
    mCharge = (int)charge;
  }


  /**
   * Returns the human readable <code>String</code> representation of the current object.
   *
   * @return The human readable <code>String</code> representation of the current object.
   */
  public String toString()
  {
    // Charge 0 means the stored value is shown as a neutral mass; any other charge converts it to
    // m/z first. Both are rounded to 5 with toPrecision.
    if (mCharge == 0)
      return String.valueOf(MathFun.toPrecision(mMass, 5));

    return String.valueOf(MathFun.toPrecision(MassTools.getMz(mMass, mCharge), 5));
  }
}
