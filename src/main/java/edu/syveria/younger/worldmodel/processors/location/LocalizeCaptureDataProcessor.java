/*
 * Captures training rows. Each update may re-beam the agent to a random pose, randomizes the head
 * joints and sends both. Once the settle count reaches zero, it writes one CSV row per visible
 * flag pair. A row holds both flags' global positions and seen polar values, the two head joints
 * and the beamed pose. Rows go to ds_<number>_<set>.csv, with set counting down from 20.
 */
package edu.syveria.younger.worldmodel.processors.location;

import csv.TableWriter;
import csv.impl.CSVWriter;

import edu.syveria.younger.configs.NetworkConfig;
import edu.syveria.younger.connection.IConnection;
import edu.syveria.younger.serverproxy.PerceptorParser;
import edu.syveria.younger.worldmodel.IDataProcessorResult;
import edu.syveria.younger.worldmodel.IWorldModelDataProcessor;
import edu.syveria.younger.worldmodel.JointType;
import edu.syveria.younger.worldmodel.WorldModelData;
import edu.syveria.younger.worldmodel.processors.ReferencePoint;

import java.io.File;
import java.io.IOException;

import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;

@IocBean(create = "onCreate")
public class LocalizeCaptureDataProcessor implements IWorldModelDataProcessor{
	
	@Override
	public IDataProcessorResult getLastResult() {
		// This processor only writes files and produces no result object.
		return null;
	}

	@Inject
	private PerceptorParser perceptorParser;
	@Inject
	private NetworkConfig networkConfig;
	private TableWriter writer = null;
	/**
	 * Rows per file: 1024 * 5 * 64 = 327680.
	 */
	private static final int datasize = 1024 * 5 * 64;
	/**
	 * Counts down from 20; once it reaches 0, the next pair closes the connection instead of
	 * opening a file.
	 */
	private int dataSetCount = 20;
	private int data_count = 0;
	@Inject
	private IConnection connection;
	@Inject
	private LocationBeamer locationBeamer;
	public void onCreate() {
    	perceptorParser.addListener(this);
    	writer = null;
    	// Re-beams on every 40th update.
    	locationBeamer.beginRandmizeBeamWithTime(40 );
    }
	private int counter = 0;
	@Inject
	private IFlagSelector baseFlagSelector;
	@Override
	public void onUpdate(WorldModelData data) {
		// A beam sets counter to 30, and this call and the next 29 return early, so those 30
		// updates write no rows while the head joints keep being randomized and sent.
		if(locationBeamer.randmizeBeamWithTime())
			counter = 30;
		locationBeamer.randmizeHeadJoint();
		locationBeamer.send();
		if(counter != 0) {
			counter--;
			return ;
		}
		baseFlagSelector.select2Flag(data, new IFlagSelector.TwoFlagCallback() {
			@Override
			public void handle(ReferencePoint f1, ReferencePoint f2) {
				// The file is opened lazily by the first pair that finds no open writer.
				if(writer == null) {
					if(dataSetCount == 0) {
						connection.close();						
						return ;
					}
					File file = new File(String.format("ds_%d_%d.csv", networkConfig.getNumber(), dataSetCount));
					try {
						writer = new CSVWriter(file);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				Object[] row = new Object[] {
						f1.GlobalPosition.x,
						f1.GlobalPosition.y,
						f1.GlobalPosition.z,
						f1.SeenPolar.x,
						f1.SeenPolar.y,
						f1.SeenPolar.z,
						f2.GlobalPosition.x,
						f2.GlobalPosition.y,
						f2.GlobalPosition.z,
						f2.SeenPolar.x,
						f2.SeenPolar.y,
						f2.SeenPolar.z,
						data.joints.get(JointType.HJ1),
						data.joints.get(JointType.HJ2),
						locationBeamer.x,
						locationBeamer.y,
						locationBeamer.orien
				};
				// When a file already holds datasize rows, the next pair's row is not written;
				// that call closes the file and moves to the next set number.
				if(data_count < datasize) {
					data_count++;
					try {
						writer.printRow(row);
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					writer.close();
					writer = null;
					data_count = 0;
					dataSetCount--;
				}
			}
		});
	}
}
