/*
 * Represents a feature with an ID and lifecycle hooks, bound to the default NSSServer when it is
 * constructed. The enums carry integer values, and the static helpers map IDs to ints and
 * configuration names to IDs.
 */
package nss.model;

public class NSSFeature {
    public static enum FeatureState {
		kNSSServer_FeatureState_Init( 0 ),
		kNSSServer_FeatureState_Preparing( 1 ),
		kNSSServer_FeatureState_Running( 2 ),
		kNSSServer_FeatureState_Suspend( 3 ),
		kNSSServer_FeatureState_Stopping( 4 ),
		kNSSServer_FeatureState_None( 5 );
		
		private final int value;
		
		FeatureState( int value ) {
			this.value = value;
		}
		
		public int getValue() {
			return value;
		}
    }
        
    public static enum FeatureID {
    	kNSSServer_Feature_None( 0 ),
        kNSSServer_Feature_ScreenMirror( 1 ),
        kNSSServer_Feature_Cam( 2 );
        
        private final int value;
		
		FeatureID( int value ) {
			this.value = value;
		}
		
		public int getValue() {
			return value;
		}
    }

	/**
	 * Gives the same number as getValue(); a null argument throws NullPointerException at the
	 * switch.
	 */
	public static int TranslateFeatureID( FeatureID featureID ) {
		switch( featureID ) {
			case kNSSServer_Feature_None:
				return 0;
			case kNSSServer_Feature_ScreenMirror:
				return 1;
			case kNSSServer_Feature_Cam:
				return 2;
			// Not reached with the three current constants.
			default:
				return 0;
		}
	}

	/**
	 * The match is exact and case-sensitive; any other name gives None, and null throws
	 * NullPointerException.
	 */
	public static FeatureID TranslateFeatureName( String featureName ) {
		if( featureName.equals( "PM_Feature_Desktop" ) )
			return FeatureID.kNSSServer_Feature_ScreenMirror;
		else if( featureName.equals( "PM_Feature_Cam" ) )
			return FeatureID.kNSSServer_Feature_Cam;
		else
			return FeatureID.kNSSServer_Feature_None;
	}
    
    public FeatureID m_FeatureID = FeatureID.kNSSServer_Feature_None;
    
    public NSSServer m_nSSServer;
    
    public NSSFeature( FeatureID featureID ) {
    	m_FeatureID = featureID;
    	// The server is fetched once here and then kept.
    	m_nSSServer = NSSServer.GetDefaultNSSServer();
    }
    
    /**
     * All the hooks are empty here.
     */
    public void OnFeatureStart() {}
    
    public void OnFeatureRestart() {}
    
    public void OnFeatureStop() {}
    
    public void OnFeatureDidStart() {}
    
    public void OnFeatureDidRestart() {}
    
    public void OnFeatureDidStop() {}
}
