/*
 * Empty model class declaring no fields or methods.
 */
package sylarel.dadaphotography.model;

public class ProfileModel {
}
